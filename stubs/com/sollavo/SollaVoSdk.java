package com.sollavo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.sollavo.leagl.PrivacyCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the outside account SDK (not the real SDK): its entry point. It keeps the settings
 * that the game gives and hands out the one {@link RXSdkApi}, an account service kept on this
 * device.
 */
public class SollaVoSdk {
    static boolean readSensitiveDisabled;
    static List<String> baseUrls = new ArrayList<>();
    private static final RXSdkApi api = new RXSdkApi();

    public static void disableReadSensitiveInfo(Boolean disable) {
        readSensitiveDisabled = Boolean.TRUE.equals(disable);
    }

    public static void sdkBaseUrls(List<String> urls) {
        baseUrls = urls == null ? new ArrayList<>() : urls;
    }

    /** Succeeds when the three ids are numbers and at least one base URL is given. */
    public static void initialize(String cpId, String appId, String channelId, List<String> urls, RXJSONCallback cb) {
        sdkBaseUrls(urls);
        if (!isNumber(cpId) || !isNumber(appId) || !isNumber(channelId) || baseUrls.isEmpty()) {
            RXSdkApi.fail(cb, 400, "cpid, appid, channelid and a base url are required");
            return;
        }
        try {
            RXSdkApi.ok(cb, new JSONObject().put("cpid", cpId).put("appid", appId)
                    .put("channelid", channelId).put("baseurl", baseUrls.get(0)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isNumber(String s) {
        return s != null && s.matches("\\d+");
    }

    public static RXSdkApi getRXSdkApi() {
        return api;
    }

    /** A code of this device, or "" when reading device information is disabled. */
    public static String getDeviceCode() {
        if (readSensitiveDisabled) {
            return "";
        }
        return UUID.nameUUIDFromBytes(Build.FINGERPRINT.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static void setPrivacyAgree(PrivacyCallback cb) {
        cb.onPrivacyAgree(true);
    }

    public static void jumpToAppStore(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            com.sollavo.logger.RXLogger.e("no app store: " + e);
        }
    }
}
