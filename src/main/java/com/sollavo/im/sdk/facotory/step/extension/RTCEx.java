/*
 * Supports real-time calls in two ways: it builds a channel id from the login's getCpID and
 * getOpenID values plus the current time, and it requests the credentials for a channel from the
 * server. fetchRTCToken uses the host SessionModuleEx for the route lookup and takes the client,
 * headers and host URL from the base class, posting the channel id as JSON.
 */
package com.sollavo.im.sdk.facotory.step.extension;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.config.RXIMDefaultConfig;
import com.sollavo.im.sdk.facotory.step.AbsProcessModule;
import com.sollavo.im.sdk.facotory.step.IModuleEx;
import com.sollavo.im.sdk.facotory.step.SessionModuleEx;
import com.sollavo.im.sdk.utils.net.AbsRequestCallback;
import com.sollavo.im.sdk.utils.net.ResponseCallback;
import com.sollavo.im.sdk.utils.net.entity.RTCInfoResponseEntity;

/**
 * 提供RTC服务能力
 */
public class RTCEx extends AbsModuleInnerEx{

    private SessionModuleEx mSessionModuleEx;

    public RTCEx(IModuleEx moduleEx) {
        super(moduleEx);
        this.mSessionModuleEx = getExactModuleEx();
    }

    //cpid + openid  + 时间戳 拼接
    public String channelIDGenerator(){
        // Returns null when the engine check fails, so callers must handle a null id.
        if(!RXIMEngine.getInstance().checkNecessaryArgs()){ return null; }
        // Reads the values from the engine's current setting rather than the mArgs reference. With
        // cpid "c1" and openid "o1" at 1234567890123 ms, the result is "c1-o1-1234567890123", so
        // two calls in the same millisecond return the same id.
        return RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getCpID()+"-"+
                RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getOpenID()
                +"-"+System.currentTimeMillis();
    }

    /**
     * 获取rtc鉴权信息
     */
    public void fetchRTCToken(String channelID, final ResponseCallback.OnCallback<RTCInfoResponseEntity> callback){
        if (!RXIMEngine.getInstance().checkNecessaryArgs()) {
            return;
        }
        final String url= this.mArgs.getHostUrl(); //主站地址
        // A null or empty channel id ends the call with no callback.
        if(TextUtils.isEmpty(channelID)){ return; } // channel id
        String interfacePath = mSessionModuleEx.switchWithUrl(RXIMDefaultConfig.RequestRouteDic.FETCH_RTC_INFO);
        // This only checks that the route is non-empty; it does not call checkoutUrlCanUse the way
        // CollectionsEx does.
        if(TextUtils.isEmpty(interfacePath)){ return; }
        // For channel "c1-o1-1234567890123", the body becomes {"channelid":"c1-o1-1234567890123"}.
        JsonObject rootDict = new JsonObject();
        rootDict.addProperty("channelid",channelID);
        mRequestClient.post(url + interfacePath,
                AbsProcessModule.buildHeadersV2(mArgs),
                rootDict.toString(),
                new AbsRequestCallback<RTCInfoResponseEntity>() {
                    @Override
                    protected void onSuccess(RTCInfoResponseEntity response) {
                        if(callback!=null){
                            // A null parsed response is reported as a success with code 0.
                            callback.onSuccess(response == null ? 0 : response.getCode(),response);
                        }
                    }

                    @Override
                    protected void onFailure(int code, String errorMsg) {
                        if(callback!=null){
                            callback.onFailure(code,errorMsg,new IllegalAccessException(errorMsg));
                        }
                    }
                }
        );
    }
}
