package com.sollavo.wechat;

import android.content.Context;
import android.content.pm.PackageManager;

/** Stand-in for the WeChat SDK wrapper (not the real SDK): asks Android whether WeChat is installed. */
public class WXSdkWrapper {
    public static boolean isWXAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
