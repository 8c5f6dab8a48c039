/*
 * Static entry point over one shared BarnFacade. init returns a builder, fileName sets the
 * preferences file, and build installs the facade through build2. Every static accessor delegates
 * to that facade, so build must run before put, get, remove, contains or clear, or they throw
 * NullPointerException. Calling build again replaces the facade for all later calls.
 */
package com.sollavo.im.sdk.utils.local.storage;

import android.content.Context;

/**
 * 一个类似SharePreference的工具类，是比较简单轻量级的key-value存储方式
 */
public class RXBarn {
    /**
     * Set only by build2 and null until then.
     */
    private static BarnFacade mBarnFacade;

    private RXBarn() {}

    /**
     * 初始化
     * @param context
     * @return
     */
    public static BarnBuilder init(Context context) {
        return new BarnBuilder(context);
    }

    public static void build2(BarnBuilder builder) {
        mBarnFacade = new BarnFacade(builder);
    }

    public static class BarnBuilder {
        private Context context;
        private String fileName;

        public BarnBuilder(Context context) {
            // Keeps the application context, so the builder does not hold on to an Activity or
            // other short-lived context passed in.
            this.context = context.getApplicationContext();
        }

        public Context getContext() {
            return context;
        }

        public String getFileName() {
            return fileName;
        }

        /**
         * Returns this so calls chain, e.g. RXBarn.init(context).fileName(name).build().
         */
        public BarnBuilder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public void build() {
            RXBarn.build2(BarnBuilder.this);
        }
    }

    /**
     * 保存
     * @param key
     * @param object
     */
    public static void put(String key, Object object) {
        mBarnFacade.put(key, object);
    }

    /**
     * 获取保存的数据
     * @param key
     * @param defaultObject
     * @return
     */
    public static Object get(String key, Object defaultObject) {
        return mBarnFacade.get(key, defaultObject);
    }

    /**
     * 移除一个key的数据
     * @param key
     */
    public static void remove(String key) {
        mBarnFacade.remove(key);
    }

    /**
     * 是否含有某个key
     * @param key
     * @return
     */
    public static boolean contains(String key) {
        return mBarnFacade.contains(key);
    }

    /**
     * 清除所有的key
     */
    public static void clear() {
        mBarnFacade.clear();
    }

}
