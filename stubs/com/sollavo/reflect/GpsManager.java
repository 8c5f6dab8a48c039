package com.sollavo.reflect;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.sollavo.callback.RXStringCallback;
import com.sollavo.permission.RXPermissions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the account SDK's location module (not the real SDK): Android's LocationManager.
 * Each location answers as {"latitude","longitude","accuracy","provider"}; none within the timeout
 * answers 408, and a missing location permission 403.
 */
public class GpsManager {
    private static LocationManager manager;
    private static LocationListener listener;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void initLocation(Activity activity) {
        manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /** types[0] names the provider; "default" is GPS. timeout is in seconds. */
    public static void startLocation(Activity activity, String[] types, int timeout, RXStringCallback cb) {
        if (!RXPermissions.isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                && !RXPermissions.isGranted(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            cb.onFailed(403, "location permission denied", "");
            return;
        }
        stopLocation();
        String provider = types.length == 0 || "default".equals(types[0]) ? LocationManager.GPS_PROVIDER : types[0];
        listener = location -> {
            try {
                cb.onSuccess(new JSONObject().put("latitude", location.getLatitude())
                        .put("longitude", location.getLongitude()).put("accuracy", location.getAccuracy())
                        .put("provider", location.getProvider()).toString());
            } catch (JSONException e) {
                cb.onFailed(500, e.toString(), "");
            }
        };
        manager.requestLocationUpdates(provider, 0, 0f, listener, Looper.getMainLooper());
        handler.postDelayed(() -> cb.onFailed(408, "no location within " + timeout + " s", ""), timeout * 1000L);
    }

    public static void stopLocation() {
        handler.removeCallbacksAndMessages(null);
        if (listener != null) {
            manager.removeUpdates(listener);
            listener = null;
        }
    }
}
