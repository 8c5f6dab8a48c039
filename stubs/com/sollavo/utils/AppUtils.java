package com.sollavo.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Stand-in for the account SDK's helpers (not the real SDK). */
public class AppUtils {
    /** True when an installed app opens uri. */
    public static boolean isAppInstalled(Context context, Uri uri) {
        return !context.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_VIEW, uri), 0).isEmpty();
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
