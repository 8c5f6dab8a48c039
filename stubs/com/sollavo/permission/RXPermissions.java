package com.sollavo.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the account SDK's permission helper (not the real SDK). It asks Android: a request
 * shows the system's prompt and then watches the grant state until all are granted or 30 seconds
 * have passed.
 */
public class RXPermissions {
    private static final long WAIT_MS = 30000;
    private static final long POLL_MS = 200;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private RXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void startPermissionActivity(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public static RXPermissions with(Activity activity) {
        return new RXPermissions(activity);
    }

    public RXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermissionCallback cb) {
        String[] asked = permissions.toArray(new String[0]);
        if (isGranted(activity, asked)) {
            cb.onGranted(permissions, true);
            return;
        }
        activity.requestPermissions(asked, 1025);
        Handler handler = new Handler(Looper.getMainLooper());
        long deadline = SystemClock.uptimeMillis() + WAIT_MS;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<String> denied = new ArrayList<>();
                for (String permission : asked) {
                    if (!isGranted(activity, permission)) {
                        denied.add(permission);
                    }
                }
                if (denied.isEmpty()) {
                    cb.onGranted(permissions, true);
                } else if (SystemClock.uptimeMillis() >= deadline) {
                    cb.onDenied(denied, false);
                } else {
                    handler.postDelayed(this, POLL_MS);
                }
            }
        }, POLL_MS);
    }
}
