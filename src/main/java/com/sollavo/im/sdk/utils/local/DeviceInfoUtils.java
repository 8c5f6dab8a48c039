/*
 * Supplies device and app identifiers. These are a build-derived ID, a per-install random ID kept
 * in shared preferences, the ROM type name, the device model, and the app's version code read from
 * the package manager.
 */
package com.sollavo.im.sdk.utils.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceInfoUtils {

    public static String getPhoneSign(Context context) {
        // 由设备的构建信息生成固定的标识
        String m_szDevIDShort = "SN" + Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.PRODUCT;
        // The string's 32-bit hash fills the high 64 bits of the UUID and a fixed constant fills
        // the low 64 bits, so only the hash differs between devices.
        return new UUID(m_szDevIDShort.hashCode(), 1363582386).toString();
    }

    public static String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "uuid", Context.MODE_PRIVATE);

        String uuid = "";
        if (prefs != null) {
            uuid = prefs.getString("uuid", "");
        }
        // An empty stored value counts as missing. A new random UUID is then created and saved
        // with apply(), which writes asynchronously, and later calls return that same value.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            if (prefs != null) {
                prefs.edit().putString("uuid", uuid).apply();
            }
        }
        return uuid;
    }

    public static String getDeviceName() {
        return OSUtils.getRomType().name();
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            return packageInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
