package com.sollavo.logger;

import android.util.Log;

/** Stand-in for the account SDK's logger (not the real SDK): writes to Android's log. */
public class RXLogger {
    public static void e(String msg) {
        Log.e("RXLogger", msg);
    }
}
