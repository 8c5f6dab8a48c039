/*
 * Wraps one named SharedPreferences file, opened in private mode, whose context and file name come
 * from an RXBarn.BarnBuilder. Writes go through getEditor and are committed one call at a time.
 * Reads pick the typed getter from the runtime type of the default value passed in. Every call
 * looks the preferences up again through the builder, so a later fileName change on that same
 * builder sends later calls to the new file.
 */
package com.sollavo.im.sdk.utils.local.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 对SharedPreferences存储的封装
 */
public class BarnFacade {

    /**
     * Held by reference rather than copied, so the builder's current context and file name are
     * read on every call.
     */
    private RXBarn.BarnBuilder mBarnBuilder;
    public BarnFacade(RXBarn.BarnBuilder barnBuilder) {
        this.mBarnBuilder = barnBuilder;
    }

    /**
     * 存储
     * @param key
     * @param object
     */
    public void put(String key, Object object) {
        SharedPreferences.Editor editor = getEditor();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is stored as a string: its toString() text, or empty text for null.
            // Reading it back therefore needs a String default in get.
            String type = object == null ? "" : object.toString();
            editor.putString(key, type);
        }
        // commit writes synchronously, so the value is stored by the time put returns.
        editor.commit();
    }

    /**
     * 获取保存的数据
     * @param key
     * @param defaultObject
     * @return
     */
    public Object get(String key, Object defaultObject) {
        // The default's runtime type chooses the getter; e.g. get("n", 0) autoboxes to Integer,
        // calls getInt and returns 0 when the key is absent. Reading a key stored under another
        // type makes SharedPreferences throw ClassCastException.
        SharedPreferences sp = mBarnBuilder.getContext().getSharedPreferences(mBarnBuilder.getFileName(), Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default, or a default of any type not listed above, returns null without reading
        // the key.
        return null;
    }

    /**
     * 移除一个key的数据
     * @param key
     */
    public void remove(String key) {
        SharedPreferences.Editor editor = getEditor();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 是否含有某个key
     * @param key
     * @return
     */
    public boolean contains(String key) {
        SharedPreferences sp = mBarnBuilder.getContext().getSharedPreferences(mBarnBuilder.getFileName(), Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 清除所有的key
     */
    public void clear() {
        SharedPreferences.Editor editor = getEditor();
        editor.clear();
        editor.commit();
    }

    /**
     * Returns a new editor on each call; its changes are stored only once the caller commits or
     * applies them.
     */
    public SharedPreferences.Editor getEditor() {
        return mBarnBuilder.getContext().getSharedPreferences(mBarnBuilder.getFileName(),
                Context.MODE_PRIVATE).edit();
    }

}
