package com.sollavo.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sollavo.SollaVoSdk;
import com.sollavo.push.core.DeviceResultCallback;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the push SDK (not the real SDK): a device token made from the app and the device,
 * and the alias bound to it, kept in memory and written to the log.
 */
public class RxPushManager {
    private static Context context;
    private static String token;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context context() {
        return context;
    }

    /** Answers with the token, or "" before init. */
    public static void registerToken(DeviceResultCallback cb) {
        if (context != null) {
            String seed = context.getPackageName() + ":" + SollaVoSdk.getDeviceCode();
            token = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
        }
        String answer = token == null ? "" : token;
        new Handler(Looper.getMainLooper()).post(() -> cb.onResult(answer));
    }

    public static void bindAlias(String alias) {
        Log.i("RxPushManager", "alias " + alias + " bound to token " + token);
    }

    public static void unRegisterToken() {
        Log.i("RxPushManager", "token " + token + " unregistered");
        token = null;
    }
}
