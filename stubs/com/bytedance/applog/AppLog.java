package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Stand-in for the analytics SDK (not the real SDK): records each event with its parameters, the
 * header and the user, and logs it; nothing is uploaded.
 */
public class AppLog {
    /** "name params" of each event, in order. */
    public static final List<String> events = new CopyOnWriteArrayList<>();
    private static InitConfig config;
    private static HashMap<String, Object> header = new HashMap<>();
    private static String userUniqueId;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        log("init " + initConfig.appId + " on channel " + initConfig.channel);
    }

    public static void setHeaderInfo(HashMap<String, Object> headerInfo) {
        header = headerInfo;
    }

    public static void onResume(Activity activity) {
        log("resume " + activity.getLocalClassName());
    }

    public static void onPause(Activity activity) {
        log("pause " + activity.getLocalClassName());
    }

    public static void onEventV3(String event, JSONObject params) {
        String line = event + " " + params;
        events.add(line);
        log("event " + line + " user " + userUniqueId + " header " + new JSONObject(header));
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    private static void log(String msg) {
        Log.i("AppLog", msg);
        if (config != null && config.logger != null) {
            config.logger.log(msg, null);
        }
    }
}
