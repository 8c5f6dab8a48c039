/*
 * Static logging helpers that tag every message with rx_ims and prefix it with the caller's file,
 * line and method, all gated by one debug flag.
 */
package com.sollavo.im.sdk.utils;

import android.util.Log;

public final class LG {

    /**
     * Starts true, so all levels log until setDebugEnabled(false) is called.
     */
    private static boolean debugEnabled = true;

    public static void setDebugEnabled(boolean debugEnabled) {
        LG.debugEnabled = debugEnabled;
    }

    private static String getDebugInfo() {
        // Index 0 is this method and index 1 is the public wrapper such as e(String...), so index
        // 2 is the caller. Calling this from anywhere else shifts the frame. The result looks like
        // "Foo.java:42 run() ".
        StackTraceElement[] trace = (new Throwable()).fillInStackTrace().getStackTrace();
        return trace[2].getFileName() + ":" + trace[2].getLineNumber() + " " + trace[2].getMethodName() + "() ";
    }

    /**
     * Appends each piece followed by one space, so {"a","b"} gives "a b ". An empty call gives an
     * empty string, and a null element prints as null.
     */
    private static String getLogInfoByArray(String[] logs) {
        StringBuilder builder = new StringBuilder();
        for (String content : logs) {
            builder.append(content).append(" ");
        }
        return builder.toString();
    }

    public static final String LOG_TAG = "rx_ims";

    /**
     * 仅在debug环境下，打印 Info 级别的日志
     *
     * @param msg 日志输出的Log
     */
    public static void i(String... msg) {
        if (debugEnabled) {
            i(LOG_TAG, getDebugInfo() + getLogInfoByArray(msg));
        }
    }

    private static void i(String tag, String msg) {
        Log.i(tag, msg);
    }


    /**
     * 仅在debug环境下，打印 Debug 级别的日志
     *
     * @param msg 日志输出的Log
     */
    public static void d(String... msg) {
        if (debugEnabled) {
            d(LOG_TAG, getDebugInfo() + getLogInfoByArray(msg));
        }
    }

    private static void d(String tag, String msg) {
        Log.d(tag, msg);
    }


    /**
     * 仅在debug环境下，打印 Verbose 级别的日志
     *
     * @param msg 日志输出的Log
     */
    public static void v(String... msg) {
        if (debugEnabled) {
            v(LOG_TAG, getDebugInfo() + getLogInfoByArray(msg));
        }
    }

    private static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    /**
     * 仅在debug环境下，打印 ERROR 级别的日志
     *
     * @param msg 日志输出的Log
     */
    public static void e(String... msg) {
        if (debugEnabled) {
            e(LOG_TAG, getDebugInfo() + getLogInfoByArray(msg));
        }
    }

    /**
     * 仅在debug环境下，打印 ERROR 级别的日志
     *
     * @param msg 日志输出的Log
     */
    public static void e(Throwable msg) {
        // Logs the caller's location as the message and lets Log.e append the throwable's stack
        // trace.
        if (debugEnabled) {
            Log.e(LOG_TAG, getDebugInfo(), msg);
        }
    }

    private static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * 仅在debug环境下，打印 WARN 级别的日志
     *
     * @param msg 日志输出的Log
     */
    public static void w(String... msg) {
        if (debugEnabled) {
            w(LOG_TAG, getDebugInfo() + getLogInfoByArray(msg));
        }
    }

    private static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

}
