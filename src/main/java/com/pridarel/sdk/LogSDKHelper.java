/*
 * Static wrapper over the AppLog analytics library. An init overload builds an InitConfig, starts
 * the library and then attaches fixed header values. onResume and onPause pass each Activity's
 * lifecycle to it. The event methods forward game events through GameReportHelper, or send custom
 * events and the user id through AppLog, so they rely on an init overload having set the library
 * up.
 */
package com.pridarel.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class LogSDKHelper {

    public static final String TAG = LogSDKHelper.class.getSimpleName();

    /**
     * 初始化log 统计
     */
    public static void init(Context context, String appId, String channel, boolean isPlay) {
        // app_id 为应用标识，channel 为渠道名称
        InitConfig config = new InitConfig(appId, channel);
        config.setUriConfig(0);
        //不上报Mac信息
        config.setMacEnable(false);
        //不上报androidid
        config.setAndroidIdEnabled(false);
        //日志是否打印
        config.setLogger((stringId, throwable) -> {
            Log.d(TAG, stringId, throwable);
        });
        //开启播放检测功能
        config.setEnablePlay(isPlay);
        //开启获取ab配置
        config.setAbEnable(true);
        //启动自动采集数据
        config.setAutoStart(true);
        // 初始化 AppLog
        AppLog.init(context, config);

        // level and gender are fixed values here, not caller input, and both overloads set the
        // same pair.
        HashMap<String, Object> headerInfo = new HashMap<>();
        headerInfo.put("level",8);
        headerInfo.put("gender","female");
        AppLog.setHeaderInfo(headerInfo);
    }

    /**
     * 初始化log 统计
     */
    public static void init(Context context, String appId, String channel, boolean isPlay,boolean isDebug) {
        // app_id 为应用标识，channel 为渠道名称
        InitConfig config = new InitConfig(appId, channel);
        config.setUriConfig(0);
        //日志是否打印
        if (isDebug) {
            config.setLogger((stringId, throwable) -> {
                Log.d(TAG, stringId, throwable);
            });
        }
        //开启播放检测功能
        config.setEnablePlay(isPlay);
        //开启获取ab配置
        config.setAbEnable(true);
        //启动自动采集数据
        config.setAutoStart(true);
        // 初始化 AppLog
        AppLog.init(context, config);

        HashMap<String, Object> headerInfo = new HashMap<>();
        headerInfo.put("level",8);
        headerInfo.put("gender","female");
        AppLog.setHeaderInfo(headerInfo);
    }

    /**
     * 在Activity页面对应方法中调用
     */
    public static void onResume(Activity activity) {
        // Must be paired with onPause from the same Activity for the library to see it come to and
        // leave the foreground.
        AppLog.onResume(activity);
    }

    /**
     * 在Activity页面对应方法中调用
     */
    public static void onPause(Activity activity) {
        AppLog.onPause(activity);
    }

    /**
     * 注册统计
     * @param method
     * @param success
     */
    public static void onEventRegister(String method, boolean success){
        GameReportHelper.onEventRegister(method, success);
    }

    public static void onEventPurchase(String productId,String productName,String channel,int price,String currency,String IsCode,boolean success,int count){
        GameReportHelper.onEventPurchase(productId,productName,channel,price,currency,"¥",success,count);
    }
    /**
     * 登入账号统计
     * @param paymentChannel
     * @param success
     */
    public static void onEventAccessAccount(String paymentChannel, boolean success){
        GameReportHelper.onEventAccessAccount(paymentChannel, success);
    }

    /**
     * 支付渠道
     * @param payChannel
     * @param success
     */
    public static void onEventAccessPaymentChannel(String payChannel, boolean success){
        GameReportHelper.onEventAccessPaymentChannel(payChannel, success);
    }

    /**
     * 创建角色统计
     * @param roleName
     */
    public static void onEventCreateGameRole(String roleName){
        GameReportHelper.onEventCreateGameRole(roleName);
    }

    /**
     * 登入账号统计
     */
    public static void onEventLogin(String method, boolean success){
        GameReportHelper.onEventLogin(method,success);
    }
    /**
     * 关卡统计
     */
    public static void onEventUpdateLevel(int currentLevel){
        GameReportHelper.onEventUpdateLevel(currentLevel);
    }
    /**
     * 支付统计
     */
    public static void onEventCheckOut(String method, String productId, String iapGroupId, int price,
                                boolean success, String order_id, String iapsource, boolean alreadyGot,
                                int payindex){
        // Arguments go through unchanged and in the same order.
        GameReportHelper.onEventCheckOut(method, productId, iapGroupId, price, success, order_id,
                iapsource,  alreadyGot, payindex);
    }

    /**
     * 自定义事件
     * @param name
     * @param param
     */
    public static void onEventV3(String name, JSONObject param) {
        // param carries the event's attributes as a JSON object and is handed to the library as
        // is.
        AppLog.onEventV3(name, param);
    }

    public static void  setUserUniqueID(String uid){
        // Events sent after this call are linked to uid by the library.
        AppLog.setUserUniqueID(uid);
    }
}
