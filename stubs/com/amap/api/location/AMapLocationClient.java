package com.amap.api.location;

import android.content.Context;
import android.util.Log;

/** Stand-in for the AMap location SDK (not the real SDK): its two privacy switches. */
public class AMapLocationClient {
    static boolean privacyShown;
    static boolean privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
        Log.i("AMapLocationClient", "privacy shown: " + privacyShown);
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
        Log.i("AMapLocationClient", "privacy agreed: " + privacyAgreed);
    }
}
