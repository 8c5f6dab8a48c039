/*
 * A mutable holder for what login and server access need: identity, tokens, secret, host URLs,
 * local media folders and client flags. Most getters return the stored field unchanged. getHostUrl
 * drops one trailing slash, and getDeviceCode falls back to DeviceInfoUtils.getPhoneSign. The four
 * path getters fall back to LocalRoute folders under the app's external files directory when a
 * Context is set. Version information comes from fixed values in the getters rather than from the
 * version field.
 */
package com.sollavo.im.sdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.sollavo.im.sdk.utils.local.DeviceInfoUtils;

import java.util.Map;

/**
 * 登录时使用的必要参数
 */
public class RXLoginNecessaryArgs implements IRXModuleArgsMarker {

    private String IMToken;

    private String appID;

    private int clientType;
    /**
     * 系统上下文
     */
    private Context context;

    private String cpID;

    private String deviceCode;

    private Map<String, Object> extra;

    /**
     * server节点的地址信息
     */
    private String hostUrl;

    private boolean isBusiness;

    /**
     * 登录令牌
     */
    private String loginToken;

    private String openID;

    private String ossHostUrl;

    private String ossRecordPath;

    private String photoPath;

    private String productID;

    private String recordPath;

    /**
     * 刷新令牌
     */
    private String refreshToken;

    private String secret;

    private String channelID;

    private long timeout;

    private String videoPath;

    private int version = 1;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    /**
     * getUserID/setUserID and the deprecated OpenID pair read and write the same openID field, so
     * each sees the other's value.
     */
    public String getUserID() {
        return openID;
    }

    public void setUserID(String userID) {
        this.openID = userID;
    }

    @Deprecated
    public String getOpenID() {
        return openID;
    }

    @Deprecated
    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getIMToken() {
        return IMToken;
    }

    public void setIMToken(String IMToken) {
        this.IMToken = IMToken;
    }

    public String getHostUrl() {
        // Null or empty returns "" rather than null. Only the final character is removed when it
        // is a slash: "host/" becomes "host", while "host//" becomes "host/".
        if (TextUtils.isEmpty(hostUrl)) return "";
        if (hostUrl.endsWith("/")) {
            int index = hostUrl.lastIndexOf("/");
            return hostUrl.substring(0, index);
        }

        return hostUrl;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    public String getOssHostUrl() {
        return ossHostUrl;
    }

    public void setOssHostUrl(String ossHostUrl) {
        this.ossHostUrl = ossHostUrl;
    }

    public String getDeviceCode() {
        // The fallback is not stored, so every call made while deviceCode is empty asks
        // DeviceInfoUtils again with the current Context.
        return TextUtils.isEmpty(deviceCode)? DeviceInfoUtils.getPhoneSign(getContext()):deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    /**
     * The getter and setter are spelled ChanelID but back the channelID field.
     */
    public String getChanelID() {
        return channelID;
    }

    public void setChanelID(String channelID) {
        this.channelID = channelID;
    }

    public String getCpID() {
        return cpID;
    }

    public void setCpID(String cpID) {
        this.cpID = cpID;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    /**
     * With recordPath empty and a Context set, returns the external files directory plus
     * /message/audio/. Without a Context it returns the null or empty value it holds. Android's
     * getExternalFilesDir can return null when storage is unavailable, and getAbsolutePath would
     * then throw.
     */
    public String getRecordPath() {
        if (TextUtils.isEmpty(recordPath)) {
            if (context != null)
                return context.getExternalFilesDir("").getAbsolutePath() + RXIMDefaultConfig.LocalRoute.AUDIO;
            return recordPath;
        }
        else return recordPath;
    }

    /**
     * Defaults to the external files directory plus /message/pic/ under the same rules as
     * getRecordPath.
     */
    public String getPhotoPath() {
        if (TextUtils.isEmpty(photoPath)) {
            if (context != null)
                return context.getExternalFilesDir("").getAbsolutePath() + RXIMDefaultConfig.LocalRoute.IMG;
            return photoPath;
        }
        else return photoPath;
    }

    /**
     * Defaults to LocalRoute.OSS_RECORD, which equals VIDEO, so this getter and getOssRecordPath
     * share the same default folder.
     */
    public String getVideoPath() {
        if (TextUtils.isEmpty(videoPath)) {
            if (context != null)
                return context.getExternalFilesDir("").getAbsolutePath() + RXIMDefaultConfig.LocalRoute.OSS_RECORD;
            return videoPath;
        }
        else return videoPath;
    }

    public String getOssRecordPath() {
        if (TextUtils.isEmpty(ossRecordPath)) {
            if (context != null)
                return context.getExternalFilesDir("").getAbsolutePath() + RXIMDefaultConfig.LocalRoute.OSS_RECORD;
            return ossRecordPath;
        }
        else return ossRecordPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public void setOssRecordPath(String ossRecordPath) {
        this.ossRecordPath = ossRecordPath;
    }

    /**
     * Returns 0 if setTimeout was never called; no unit is applied here.
     */
    public long getTimeout() {
        return this.timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * Returns a fixed literal, as getVersionCode does; neither reads the version field.
     */
    public String getVersion() {
        return "2.2.6_8_d17ba10";
    }

    public int getVersionCode() {
        return 8;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public boolean isBusiness() {
        return isBusiness;
    }

    public void setBusiness(boolean business) {
        isBusiness = business;
    }
}
