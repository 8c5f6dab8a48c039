/*
 * Bridges a Unity game to the SollaVo account, payment, push, permission and UI APIs, and to the
 * location and analytics helpers: each public method takes one string from the Unity side (usually
 * JSON, parsed with SDKUtil.JsonToMap or Gson), calls the matching SDK function and sends any
 * asynchronous result back through SDKUtil under a fixed CB_WEILESDK_* callback name. In the
 * explicit codes sent here, 0 marks success, confirmation or presence, and 1 marks failure,
 * cancellation or absence. Methods that build SDK views first post that work to
 * MainActivity.activity's UI thread. Calls share three pieces of state: the login view, the user
 * center view and the legal data, which Legal fills and StatementUI later reads. Every successful
 * login path ends in BindAlias, which ties the push alias to the returned openid.
 */
package com.pridarel.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.google.gson.Gson;
import com.sollavo.RXJSONCallback;
import com.sollavo.SollaVoSdk;
import com.sollavo.callback.OnAppExitCallback;
import com.sollavo.callback.OnLogoutCallback;
import com.sollavo.callback.RXStringCallback;
import com.sollavo.callback.RXUICallback;
import com.sollavo.error.RXException;
import com.sollavo.leagl.LegalData;
import com.sollavo.leagl.PrivacyCallback;
import com.sollavo.logger.RXLogger;
import com.sollavo.net.HttpMethod;
import com.sollavo.openapi.IRXView;
import com.sollavo.openapi.LoginUIConfig;
import com.sollavo.openapi.RXSdkUI;
import com.sollavo.permission.OnPermissionCallback;
import com.sollavo.permission.RXPermissions;
import com.sollavo.push.RxPushManager;
import com.sollavo.push.core.DeviceResultCallback;
import com.sollavo.reflect.GpsManager;
import com.sollavo.utils.AppUtils;
import com.sollavo.view.DeregisterRecallView;
import com.sollavo.view.RXWebView;
import com.sollavo.view.UserCenterView;
import com.sollavo.wechat.WXSdkWrapper;
import com.pridarel.sdk.javabean.JBInitSDK;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no static state of its own. The view fields let a later call or callback dismiss the view
 * created by LoginUI or UserCenter. Each new LoginUI or UserCenter call replaces the stored
 * reference, so only the most recent view can be reached through these fields.
 */
public class PridarelSDK {

    /**
     * Assigned on the UI thread when LoginUI builds its view. The login success callback and
     * CloseLoginView read it, and CloseLoginView does nothing while it is still null.
     */
    private IRXView loginView = null;

    /**
     * Assigned by UserCenter. Its success callback dismisses this view when the user switches
     * account or logs back in.
     */
    private UserCenterView userCenterView = null;

    /**
     * Gson maps the JSON into JBInitSDK. The sensitive-info switch and the base URLs are applied
     * before initialize is called. Cpid, Appid and Channelid are converted with toString, so a
     * JSON without one of them throws NullPointerException before initialize runs, and no callback
     * reaches Unity. A null input string also fails, because Gson then returns a null bean.
     */
    public void OnInitSDK(String data) {
        JBInitSDK jsonBean = new Gson().fromJson(data, JBInitSDK.class);
        SollaVoSdk.disableReadSensitiveInfo(jsonBean.DisableReadSensitive);
        SollaVoSdk.sdkBaseUrls(jsonBean.Baseurl);
        SollaVoSdk.initialize(jsonBean.Cpid.toString(), jsonBean.Appid.toString(),
            jsonBean.Channelid.toString(), jsonBean.Baseurl, new RXJSONCallback() {
                @Override
                public void onSuccess(final JSONObject jsonObject) {
                    // The SDK's JSON payload is not forwarded. Unity receives only code 0 with the
                    // message Success and empty data.
                    SDKUtil.JavaCallUnity("CB_WEILESDK_ONINITSDK", SDKUtil.CreateCallBack(0, "Success", ""));
                }

                @Override
                public void onFailed(JSONObject jsonObject) {
                    // Failure goes out under its own callback name, separate from success, with
                    // code 1 and the message Failure. The details in jsonObject are not passed on.
                    SDKUtil.JavaCallUnity("CB_WEILESDK_ONINITSDKERROR", SDKUtil.CreateCallBack(1, "Failure", ""));
                }

            });
    }

    public void InitByJson(String data) {

    }

    public void RemoveFriend(String data) {

    }

    /**
     * Push initialisation runs on the calling thread, while setup of the other SDKs is posted to
     * the UI thread with the Ext field of the init JSON converted to a map. Both outcomes are only
     * written to the log, so Unity gets no completion signal from this call.
     */
    public void InitThirdSDK(String data) {
        JBInitSDK jsonBean = new Gson().fromJson(data, JBInitSDK.class);
        RxPushManager.init(MainActivity.activity);
        MainActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SollaVoSdk.getRXSdkApi().initThirdSdk(MainActivity.activity, SDKUtil.JsonToMap(jsonBean.Ext), new RXJSONCallback() {
                    @Override
                    public void onSuccess(final JSONObject jsonObject) {
                        RXLogger.e("rx third init success");
                    }

                    @Override
                    public void onFailed(JSONObject jsonObject) {
                        RXLogger.e("rx third init failed " + jsonObject);
                    }

                });
            }
        });
    }

    /**
     * Reads client_version from the request JSON and calls updateApp with it, always tagging the
     * request with type u3d and passing the literal "0" as the second argument. On success the
     * returned string is parsed again and only its data member is forwarded. The cast therefore
     * expects JsonToMap to yield data as a String.
     */
    public void VersionCheck(String data) {
        HashMap<String, Object> json = SDKUtil.JsonToMap(data);
        String version = (String) json.get("client_version");
        HashMap<String, Object> args = new HashMap<>();
        args.put("type", "u3d");
        SollaVoSdk.getRXSdkApi().updateApp(version, "0", args, new RXStringCallback() {
            @Override
            public void onSuccess(String data) {
                HashMap<String, Object> result = SDKUtil.JsonToMap(data);
                SDKUtil.JavaCallUnity("CB_WEILESDK_VERSIONCHECK", (String) result.get("data"));
            }

            @Override
            public void onFailed(int code, String message, String trace_id) {
                // Failure uses the same callback name as success, carrying the SDK's code and
                // message instead of the data string.
                SDKUtil.SendDefault("CB_WEILESDK_VERSIONCHECK", code, message);
            }
        });
    }

    /**
     * The request fields are passed through unchanged as a map. A null success payload sends
     * nothing, so in that case Unity receives neither callback.
     */
    public void Register(String data) {
        HashMap<String, Object> json = SDKUtil.JsonToMap(data);
        SollaVoSdk.getRXSdkApi().register(json, new RXJSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    SDKUtil.SendSuccess("CB_WEILESDK_REGISTER", jsonObject);
                }
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                SDKUtil.SendFailure("CB_WEILESDK_REGISTER", jsonObject);
            }
        });
    }

    /**
     * Follows the same pattern as Register: the map is passed through, a null success payload is
     * dropped, and failures are forwarded whole.
     */
    public void SendCaptcha(String data) {
        HashMap<String, Object> args = SDKUtil.JsonToMap(data);
        SollaVoSdk.getRXSdkApi().sendCaptcha(args, new RXJSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    SDKUtil.SendSuccess("CB_WEILESDK_SENDCAPTCHA", jsonObject);
                }
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                SDKUtil.SendFailure("CB_WEILESDK_SENDCAPTCHA", jsonObject);
            }
        });
    }

    /**
     * The logout result is not sent back to Unity. The callback's string is discarded.
     */
    public void Logoff(String data) {
        SollaVoSdk.getRXSdkApi().logout(new OnLogoutCallback() {
            @Override
            public void onSuccess(String s) {
            }
        });
    }

    /**
     * Presence is reported as code 0 and absence as code 1, with an empty message and empty data.
     */
    public void IsInstallWeChat(String data) {
        boolean flag = WXSdkWrapper.isWXAppInstalled(MainActivity.activity.getApplicationContext());
        SDKUtil.JavaCallUnity("CB_WEILESDK_INSTALLWECHAT", SDKUtil.CreateCallBack(flag ? 0 : 1, "", ""));
    }

    public void IsInstallAlipay(String data) {
        // The check asks whether any installed app handles the alipays URI below. The answer uses
        // the same 0 and 1 codes as IsInstallWeChat.
        boolean flag = AppUtils.isAppInstalled(MainActivity.activity.getApplicationContext(), Uri.parse("alipays://platformapi/startApp"));
        SDKUtil.JavaCallUnity("CB_WEILESDK_INSTALLALIPAY", SDKUtil.CreateCallBack(flag ? 0 : 1, "", ""));
    }

    /**
     * Success and failure are forwarded whole, with no null check on the success payload.
     */
    public void Deregister(String data) {
        HashMap<String, Object> args = SDKUtil.JsonToMap(data);
        SollaVoSdk.getRXSdkApi().deregister(args, new RXJSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                SDKUtil.SendSuccess("CB_WEILESDK_DEREGISTER", jsonObject);
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                SDKUtil.SendFailure("CB_WEILESDK_DEREGISTER", jsonObject);
            }
        });
    }

    /**
     * Calls deregisterCancel with the request map and reports under its own callback name,
     * separate from Deregister.
     */
    public void AccountRevoke(String data) {
        HashMap<String, Object> args = SDKUtil.JsonToMap(data);
        SollaVoSdk.getRXSdkApi().deregisterCancel(args, new RXJSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                SDKUtil.SendSuccess("CB_WEILESDK_ACCOUNTREVOKE", jsonObject);
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                SDKUtil.SendFailure("CB_WEILESDK_ACCOUNTREVOKE", jsonObject);
            }
        });
    }

    /**
     * AgreePrivacy runs first, so the privacy agreement is registered with the SDK before login
     * starts. WeChatLogin, ThirdPartLogin and AutoLogin make the same login call. They differ only
     * in the callback name, whether AgreePrivacy runs first, how a null success payload is
     * handled, and how failure is reported.
     */
    public void Login(String data) {
        AgreePrivacy("");
        HashMap<String, Object> ui = SDKUtil.JsonToMap(data);
        SollaVoSdk.getRXSdkApi().login(MainActivity.activity, ui, new RXJSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    SDKUtil.SendSuccess("CB_WEILESDK_LOGIN", jsonObject);
                }

                // Runs whether or not the success report above was sent.
                BindAlias(jsonObject);
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                // Failure is split into two messages. The first sends code, msg and the trace id
                // under CB_WEILESDK_TRACE. The second sends code and msg again under
                // CB_WEILESDK_LOGIN, with the optional data member, or empty text when it is
                // absent. If trace_id, msg or code is missing, the getter throws JSONException,
                // the catch swallows it, and no failure message reaches Unity.
                try {
                    String trace_id = jsonObject.getString("trace_id");
                    String msg = jsonObject.getString("msg");
                    int code = jsonObject.getInt("code");
                    String data = "";
                    if(jsonObject.has("data")){
                        data = jsonObject.getString("data");
                    } 
                    SDKUtil.SendUnityByCode("CB_WEILESDK_TRACE", code, msg, trace_id);
                    SDKUtil.SendUnityByCode("CB_WEILESDK_LOGIN", code, msg, data);
                } catch (JSONException ignored) {
                }
            }
        });
    }

    /**
     * openid is read now, but the alias is bound only after push token registration calls back.
     * The callback's string is not used. Without an "openid" key, or without a result, null is
     * bound.
     */
    public void BindAlias(JSONObject jsonObject) {
        // String.valueOf gives the text null for a null result instead of throwing, so this line
        // also runs after a failed or empty login payload.
        HashMap<String, Object> data = SDKUtil.JsonToMap(String.valueOf(jsonObject));
        String openid = (String) data.get("openid");
        RxPushManager.registerToken(new DeviceResultCallback() {
            @Override
            public void onResult(String s) {
                // openid is the value captured when BindAlias ran. A later login starts its own
                // registration with its own captured value and does not change this one.
                RxPushManager.bindAlias(openid);
            }
        });
    }

    /**
     * On confirmation the SDK's string goes out as the message with code 0. On cancellation code 1
     * is sent with empty fields. Both use one callback name, so the code is the only way to tell
     * them apart.
     */
    public void ExitApp(String data) {
        SollaVoSdk.getRXSdkApi().exitApp(MainActivity.activity, new OnAppExitCallback() {
            @Override
            public void onExitConfirm(String data) {
                SDKUtil.SendUnityByCode("CB_WEILESDK_EXITAPP", 0, data, "");
            }

            @Override
            public void onExitCancel() {
                SDKUtil.SendUnityByCode("CB_WEILESDK_EXITAPP", 1, "", "");
            }
        });
    }

    /**
     * Registers the privacy agreement through setPrivacyAgree, and the callback discards the
     * boolean it receives. The methods in this class that call it pass an empty string.
     */
    public void AgreePrivacy(String data) {
        SollaVoSdk.setPrivacyAgree(new PrivacyCallback() {
            @Override
            public void onPrivacyAgree(boolean b) {
            }
        });
    }

    /**
     * Unlike Login and ThirdPartLogin, this path does not call AgreePrivacy first. Failures are
     * forwarded whole through SendFailure instead of being split into trace and login messages.
     */
    public void WeChatLogin(String data) {
        HashMap<String, Object> ui = SDKUtil.JsonToMap(data);
        SollaVoSdk.getRXSdkApi().login(MainActivity.activity, ui, new RXJSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    SDKUtil.SendSuccess("CB_WEILESDK_WECHATLOGIN", jsonObject);
                }

                BindAlias(jsonObject);
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                SDKUtil.SendFailure("CB_WEILESDK_WECHATLOGIN", jsonObject);
            }
        });
    }

    /**
     * Matches Login, including the AgreePrivacy call first. It differs in the callback name and in
     * reporting failures whole through SendFailure.
     */
    public void ThirdPartLogin(String data) {
        AgreePrivacy("");
        HashMap<String, Object> ui = SDKUtil.JsonToMap(data);
        SollaVoSdk.getRXSdkApi().login(MainActivity.activity, ui, new RXJSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    SDKUtil.SendSuccess("CB_WEILESDK_THIRDPART_LOGIN", jsonObject);
                }

                BindAlias(jsonObject);
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                SDKUtil.SendFailure("CB_WEILESDK_THIRDPART_LOGIN", jsonObject);
            }
        });
    }

    /**
     * Unlike the other login paths, success is reported even when the payload is null.
     * AgreePrivacy is not called first.
     */
    public void AutoLogin(String data) {
        HashMap<String, Object> ui = SDKUtil.JsonToMap(data);
        SollaVoSdk.getRXSdkApi().login(MainActivity.activity, ui, new RXJSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                SDKUtil.SendSuccess("CB_WEILESDK_AUTOLOGIN", jsonObject);

                BindAlias(jsonObject);
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                SDKUtil.SendFailure("CB_WEILESDK_AUTOLOGIN", jsonObject);
            }
        });
    }

    /**
     * Shares its callback name with RealNameUI, so a result under CB_WEILESDK_CERTIFICATION may
     * come from either call.
     */
    public void Certification(String data) {
        HashMap<String, Object> args = SDKUtil.JsonToMap(data);
        SollaVoSdk.getRXSdkApi().certification(args, new RXJSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                SDKUtil.SendSuccess("CB_WEILESDK_CERTIFICATION", jsonObject);
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                SDKUtil.SendFailure("CB_WEILESDK_CERTIFICATION", jsonObject);
            }
        });
    }

    /**
     * The request map is passed through unchanged. This method and the phone and password methods
     * after it differ only in the SDK call and the callback name.
     */
    public void BindPhone(String data) {
        HashMap<String, Object> args = SDKUtil.JsonToMap(data);
        SollaVoSdk.getRXSdkApi().bindPhone(args, new RXJSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                SDKUtil.SendSuccess("CB_WEILESDK_BINDPHONE", jsonObject);
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                SDKUtil.SendFailure("CB_WEILESDK_BINDPHONE", jsonObject);
            }
        });
    }

    public void UnBindPhone(String data) {
        HashMap<String, Object> args = SDKUtil.JsonToMap(data);
        SollaVoSdk.getRXSdkApi().unBindPhone(args, new RXJSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                SDKUtil.SendSuccess("CB_WEILESDK_UNBINDPHONE", jsonObject);
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                SDKUtil.SendFailure("CB_WEILESDK_UNBINDPHONE", jsonObject);
            }
        });
    }

    public void ChangePassword(String data) {
        HashMap<String, Object> args = SDKUtil.JsonToMap(data);
        SollaVoSdk.getRXSdkApi().changePassword(args, new RXJSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                SDKUtil.SendSuccess("CB_WEILESDK_CHANGEPASSWORD", jsonObject);
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                SDKUtil.SendFailure("CB_WEILESDK_CHANGEPASSWORD", jsonObject);
            }
        });
    }

    public void ResetPassword(String data) {
        HashMap<String, Object> args = SDKUtil.JsonToMap(data);
        SollaVoSdk.getRXSdkApi().resetPassword(args, new RXJSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                SDKUtil.SendSuccess("CB_WEILESDK_RESETPASSWORD", jsonObject);
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                SDKUtil.SendFailure("CB_WEILESDK_RESETPASSWORD", jsonObject);
            }
        });
    }

    /**
     * Passes the activity together with the order fields parsed into a map. The payload is
     * forwarded whole on both the success and failure paths.
     */
    public void Pay(String data) {
        SollaVoSdk.getRXSdkApi().pay(MainActivity.activity, SDKUtil.JsonToMap(data), new RXJSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                SDKUtil.SendSuccess("CB_WEILESDK_PAY", jsonObject);
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                SDKUtil.SendFailure("CB_WEILESDK_PAY", jsonObject);
            }
        });
    }

    /**
     * The request map is passed to updateUserInfo unchanged, and the reply is forwarded as it
     * arrives.
     */
    public void UpdateUser(String data) {
        HashMap<String, Object> args = SDKUtil.JsonToMap(data);
        SollaVoSdk.getRXSdkApi().updateUserInfo(args, new RXJSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                SDKUtil.SendSuccess("CB_WEILESDK_UPDATEUSER", jsonObject);
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                SDKUtil.SendFailure("CB_WEILESDK_UPDATEUSER", jsonObject);
            }
        });
    }

    /**
     * getUserInfo takes only a callback. Results are forwarded whole under one callback name.
     */
    public void UserInfo(String data) {
        SollaVoSdk.getRXSdkApi().getUserInfo(new RXJSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                SDKUtil.SendSuccess("CB_WEILESDK_USERINFO", jsonObject);
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                SDKUtil.SendFailure("CB_WEILESDK_USERINFO", jsonObject);
            }
        });
    }

    public void ShareLimit(String data) {
        String[] types = new Gson().fromJson(data, String[].class);
        SollaVoSdk.getRXSdkApi().getSharePlatforms(new RXJSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                SDKUtil.SendSuccess("CB_WEILESDK_SHARELIMIT", jsonObject);
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                SDKUtil.SendFailure("CB_WEILESDK_SHARELIMIT", jsonObject);
            }
        });
    }

    /**
     * Passes the request map to getShareData and forwards the reply under the share point callback
     * name.
     */
    public void ShareBuryinPoint(String data) {
        HashMap<String, Object> json = SDKUtil.JsonToMap(data);
        SollaVoSdk.getRXSdkApi().getShareData(json, new RXJSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                SDKUtil.SendSuccess("CB_WEILESDK_SHAREBURYINPOINT", jsonObject);
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                SDKUtil.SendFailure("CB_WEILESDK_SHAREBURYINPOINT", jsonObject);
            }
        });
    }

    /**
     * Passes the activity and the share fields as a map. Both outcomes are forwarded whole.
     */
    public void Share(String data) {
        SollaVoSdk.getRXSdkApi().share(MainActivity.activity, SDKUtil.JsonToMap(data), new RXJSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                SDKUtil.SendSuccess("CB_WEILESDK_SHARE", jsonObject);
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                SDKUtil.SendFailure("CB_WEILESDK_SHARE", jsonObject);
            }
        });
    }

    /**
     * Filled by the success callback in Legal and read by StatementUI. It stays null until a Legal
     * call succeeds, and each later success replaces it.
     */
    private LegalData legalData;

    /**
     * Requests the legal data with an empty parameter map. Unlike most calls here, success sends
     * the raw JSON text through JavaCallUnity instead of SendSuccess, and errors reported through
     * onError send nothing.
     */
    public void Legal(String data) {
        SollaVoSdk.getRXSdkApi().legal(new HashMap<>(), new RXJSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Parsing happens before the null check. For a null result, String.valueOf yields
                // the text null, Gson turns that into a null LegalData, and any value stored by an
                // earlier call is cleared.
                legalData = new Gson().fromJson(String.valueOf(jsonObject), LegalData.class);
                if (jsonObject != null) {
                    SDKUtil.JavaCallUnity("CB_WEILESDK_LEGAL", jsonObject.toString());
                }
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                SDKUtil.SendFailure("CB_WEILESDK_LEGAL", jsonObject);
            }

            @Override
            public void onError(RXException e) {
            }
        });
    }

    /**
     * Builds its LegalData from the caller's JSON. This local variable shadows the field filled by
     * Legal, so the dialog does not depend on an earlier Legal call.
     */
    public void PermissionUI(String data) {
        LegalData legalData = new Gson().fromJson(data, LegalData.class);
        MainActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RXSdkUI.getInstance().permissionUI(MainActivity.activity, legalData, new RXJSONCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // Success sends a fixed code 0 with the message success. The dialog's own
                        // payload is not forwarded.
                        SDKUtil.JavaCallUnity("CB_WEILESDK_PERMISSIONUI", SDKUtil.CreateCallBack(0, "success", ""));
                    }

                    @Override
                    public void onFailed(JSONObject jsonObject) {
                        SDKUtil.SendFailure("CB_WEILESDK_PERMISSIONUI", jsonObject);
                    }
                }).show();
            }
        });
    }

    /**
     * Makes no system request. The input string is sent back unchanged under the all-permission
     * callback.
     */
    public void RequestAllPermission(String data) {
        SDKUtil.JavaCallUnity("CB_WEILESDK_ALLPERMISSION", data);
    }

    /**
     * The input is the permission name itself, not JSON. It is echoed as the message, which tells
     * the caller which permission a 0 (granted) or 1 (not granted) answer belongs to.
     */
    public void HasPermission(String data) {
        boolean flag = RXPermissions.isGranted(MainActivity.activity, data);

        SDKUtil.JavaCallUnity("CB_WEILESDK_HASPERMISSION", SDKUtil.CreateCallBack(flag ? 0 : 1, data, ""));
    }

    /**
     * Opens the permission settings screen. No result is reported back.
     */
    public void GotoSetting(String para) {
        RXPermissions.startPermissionActivity(MainActivity.activity);
    }

    /**
     * Both outcomes use the same callback name, and only the code tells them apart. A grant
     * reports code 0 even when not every requested permission was granted; its data then carries
     * granted false.
     */
    public void EvokeSystemPermission(String para) {
        // para is a single permission name handed to the request builder. Both outcomes put the
        // granted flag into a JSON object made with Gson, which is sent as the data field.
        RXPermissions.with(MainActivity.activity).permission(para).request(
                new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        HashMap<String, Object> result = new HashMap<>();
                        result.put("granted", all);
                        String granted = new Gson().toJson(result);
                        SDKUtil.JavaCallUnity("CB_WEILESDK_EVOKEPERMISSIONSUCCESS", SDKUtil.CreateCallBack(0, "success", granted));
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        HashMap<String, Object> result = new HashMap<>();
                        result.put("granted", false);
                        String granted = new Gson().toJson(result);
                        SDKUtil.JavaCallUnity("CB_WEILESDK_EVOKEPERMISSIONSUCCESS", SDKUtil.CreateCallBack(1, "failure", granted));
                    }
                }
        );
    }

    /**
     * Both privacy updates on the location client are made before GpsManager initialises and
     * starts location. The "default" array and the value 30 are passed to startLocation as they
     * are.
     */
    public void GetLocation(String data) {
        AMapLocationClient.updatePrivacyShow(MainActivity.activity, true, true);
        AMapLocationClient.updatePrivacyAgree(MainActivity.activity, true);
        GpsManager.initLocation(MainActivity.activity);
        GpsManager.startLocation(MainActivity.activity, new String[]{"default"}, 30, new RXStringCallback() {
            @Override
            public void onSuccess(String data) {
                // Location is stopped in both callbacks, so each call produces a single report. On
                // success the SDK's string is forwarded unchanged.
                GpsManager.stopLocation();
                SDKUtil.JavaCallUnity("CB_WEILESDK_GETLOCATION", data);
            }

            @Override
            public void onFailed(int code, String message, String trace_id) {
                Log.e("Unity", message);
                GpsManager.stopLocation();
                SDKUtil.SendDefault("CB_WEILESDK_GETLOCATION", code, message);
            }
        });
    }

    /**
     * Starts a system image picker with request code 2, while OpenCamera uses 1. The picked image
     * is returned through the activity's result handling in MainActivity, not here, so these codes
     * have to match what that handler checks.
     */
    public void OpenPhoto(String data) {
        Intent intentToPickPic = new Intent(Intent.ACTION_PICK, null);
        intentToPickPic.setType("image/*");
        MainActivity.activity.startActivityForResult(intentToPickPic, 2);
    }

    public void OpenCamera(String data) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        MainActivity.activity.startActivityForResult(intent, 1);
    }

    /**
     * The input is JSON whose data member is itself a JSON string, so it is parsed twice. For
     * example, {"eventName":"e","distinctId":"u","data":"{\"k\":\"v\"}"} sends event e for u with
     * the properties {k: v}. data must therefore arrive as a string for the cast to succeed.
     */
    public void DataTrack(String data) {
        HashMap<String, Object> json = SDKUtil.JsonToMap(data);
        String eventData = (String) json.get("data");
        String eventName = (String) json.get("eventName");
        String distinctId = (String) json.get("distinctId");
        HashMap<String, Object> map = SDKUtil.JsonToMap(eventData);
        SollaVoSdk.getRXSdkApi().dataTrack(eventName, distinctId, map);
    }

    /**
     * Parses the input the same way as DataTrack, but sends the result to dataUser.
     */
    public void UserTrack(String data) {
        HashMap<String, Object> json = SDKUtil.JsonToMap(data);
        String eventData = (String) json.get("data");
        String eventName = (String) json.get("eventName");
        String distinctId = (String) json.get("distinctId");
        HashMap<String, Object> map = SDKUtil.JsonToMap(eventData);
        SollaVoSdk.getRXSdkApi().dataUser(eventName, distinctId, map);
    }

    public void ShareReport(String data) {

    }

    public void SystemShare(String data) {

    }

    public void AddFriend(String data) {

    }

    /**
     * Shows the statement named by key, using legalData from the last successful Legal call.
     * Before any such call the field is null, and null is what gets passed.
     */
    public void StatementUI(String data) {
        HashMap<String, Object> json = SDKUtil.JsonToMap(data);
        String key = (String) json.get("key");
        MainActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RXSdkUI.getInstance().statementUI(MainActivity.activity, legalData, key).show();
            }
        });
    }

    /**
     * The cancelable value is read from the map as a Boolean. Results go out under the
     * certification callback name that Certification also uses.
     */
    public void RealNameUI(String data) {
        HashMap<String, Object> json = SDKUtil.JsonToMap(data);
        Boolean cancelable = (Boolean) json.get("cancelable");
        MainActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RXSdkUI.getInstance().realAuthUI(MainActivity.activity, cancelable, new RXJSONCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        SDKUtil.SendSuccess("CB_WEILESDK_CERTIFICATION", jsonObject);
                    }

                    @Override
                    public void onFailed(JSONObject jsonObject) {
                        SDKUtil.SendFailure("CB_WEILESDK_CERTIFICATION", jsonObject);
                    }
                }).show();
            }
        });
    }

    /**
     * Shows a notice built from titleStr, contextStr and title on the UI thread. Both of its
     * callbacks send nothing back.
     */
    public void LimitUI(String data) {
        HashMap<String, Object> json = SDKUtil.JsonToMap(data);
        String titleStr = (String) json.get("titleStr");
        String contextStr = (String) json.get("contextStr");
        String title = (String) json.get("title");
        MainActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RXSdkUI.getInstance().limitUI(MainActivity.activity, titleStr, contextStr, title, new RXJSONCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                    }

                    @Override
                    public void onFailed(JSONObject jsonObject) {

                    }
                }).show();
            }
        });
    }

    /**
     * choseMethod is a pipe-separated list; the regex escapes the pipe so it is taken literally.
     * For example, "wechat|guest|quickphone" becomes three login methods. A missing choseMethod
     * throws NullPointerException at split, before any view is created. Every other config value
     * is fixed in this method.
     */
    public void LoginUI(String data) {
        AgreePrivacy("");
        HashMap<String, Object> json = SDKUtil.JsonToMap(data);
        // Maps each login method to extra parameters. onClickHandle merges these into that
        // method's click payload.
        Map<String, Object> extra = getLoginMap(json);
        LoginUIConfig config = new LoginUIConfig();
        String[] choseMethod = ((String) json.get("choseMethod")).split("\\|");
        config.setLoginMethods(Arrays.asList(choseMethod));
        config.setDeregisterShow(false);
        config.setHistoryViewEnable(true);
        config.setIndulgeAuth(0);
        config.setLogoResId(R.drawable.logo);
        config.setLoginType(2);

        MainActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field is assigned before show, and the success callback dismisses the view
                // through the field. If another LoginUI call replaces the field in between, the
                // newer view is the one dismissed.
                loginView = RXSdkUI.getInstance().loginUI(MainActivity.activity, config, new RXUICallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            SDKUtil.SendSuccess("CB_WEILESDK_LOGIN", jsonObject);
                        }

                        BindAlias(jsonObject);
                        loginView.dismiss();
                    }

                    @Override
                    public void onFailed(JSONObject jsonObject) {
                        // Reports failure exactly as Login does: a trace message first, then the
                        // login message. A missing trace_id, msg or code silently drops both.
                        try {
                            String trace_id = jsonObject.getString("trace_id");
                            String msg = jsonObject.getString("msg");
                            int code = jsonObject.getInt("code");
                            String data = "";
                            if(jsonObject.has("data")){
                                data = jsonObject.getString("data");
                            } 
                            SDKUtil.SendUnityByCode("CB_WEILESDK_TRACE", code, msg, trace_id);
                            SDKUtil.SendUnityByCode("CB_WEILESDK_LOGIN", code, msg, data);
                        } catch (JSONException ignored) {
                        }
                    }

                    // Merges the settings from getLoginMap for the clicked method into that
                    // method's ext map, creating ext when it is absent, and returns the same map
                    // object. For example, a click with method wechat and no ext ends with ext
                    // holding appid set to wxid. For a method not in extra, ext is left as it is.
                    // putAll overwrites any same-named key the UI had already put into ext.
                    @Override
                    public Map<String, Object> onClickHandle(final Map<String, Object> method) {
                        String key = (String) method.get("method");
                        Map<String, Object> ext = (Map<String, Object>) method.get("ext");
                        if (ext == null) {
                            ext = new HashMap<>();
                            method.put("ext", ext);
                        }
                        if (extra.containsKey(key)) {
                            Object ex = extra.get(key);
                            // Each value stored by getLoginMap is a non-null map, so this check
                            // passes for every key that containsKey found.
                            Objects.requireNonNull(ex);
                            ext.putAll((Map<? extends String, ?>) ex);
                        }
                        return method;
                    }
                });
                loginView.show();
            }
        });
    }

    /**
     * The request JSON becomes the custom map handed to the user center view.
     */
    public void UserCenter(String data) {
        Map<String, Object> custom = SDKUtil.JsonToMap(data);
        MainActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userCenterView = (UserCenterView) RXSdkUI.getInstance().userCenterUI(MainActivity.activity, custom, new RXUICallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // A null payload, or a type of switch_user or logBackIn, is treated as a
                        // logout: the view is dismissed and CB_WEILESDK_LOGOUT is sent with code
                        // 0. Any other type is forwarded under CB_WEILESDK_USERCENTER as the JSON
                        // text.
                        if (jsonObject != null && !jsonObject.optString("type", "").equals("switch_user") && !jsonObject.optString("type", "").equals("logBackIn"))
                            SDKUtil.SendDefault("CB_WEILESDK_USERCENTER", 0, jsonObject.toString());
                        else {
                            userCenterView.dismiss();
                            SDKUtil.SendDefault("CB_WEILESDK_LOGOUT", 0, "");
                        }
                    }

                    @Override
                    public void onFailed(JSONObject jsonObject) {
                        Log.e("Unity", "UserCenterView: " + jsonObject);
                        SDKUtil.SendFailure("CB_WEILESDK_USERCENTER", jsonObject);
                    }

                    @Override
                    public Map<String, Object> onClickHandle(Map<String, Object> map) {
                        return map;
                    }
                });
                // The close listener is attached before show. Closing the embedded web view sends
                // a separate close callback with code 0.
                userCenterView.setWebViewCloseListener(new RXWebView.OnCloseListener() {
                    @Override
                    public void onClosed(IRXView iRxView) {
                        Log.e("Unity", "on rx webview closed ");
                        SDKUtil.SendDefault("CB_WEILESDK_USERCENTER_CLOSE_UI", 0, "");
                    }
                });
                userCenterView.show();
            }
        });
    }

    /**
     * Opens a web view with the url and title taken from the JSON. Nothing is reported back.
     */
    public void OpenWebView(String data) {
        HashMap<String, Object> json = SDKUtil.JsonToMap(data);
        String url = (String) json.get("url");
        String title = (String) json.get("title");
        MainActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RXSdkUI.getInstance().openWebView(MainActivity.activity, url, title).show();
            }
        });
    }

    /**
     * Dismisses the most recent login view, if one was created. The reference is kept after
     * dismissal, so repeated calls target the same view again.
     */
    public void CloseLoginView(String data) {
        if (loginView != null) {
            loginView.dismiss();
        }
    }

    /**
     * A non-null success payload reports code 0, and a null one reports code 1. Failures send
     * nothing.
     */
    public void AccountStatusViewUI(String data) {
        MainActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeregisterRecallView.create(MainActivity.activity).setLoginContinue(true).setCallback(new RXJSONCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (jsonObject == null) {
                            SDKUtil.SendDefault("CB_WEILESDK_ACCOUNT_STATUS_UI", 1, "");
                        } else {
                            SDKUtil.SendDefault("CB_WEILESDK_ACCOUNT_STATUS_UI", 0, "");
                        }
                    }

                    @Override
                    public void onFailed(JSONObject jsonObject) {

                    }
                }).show();
            }
        });
    }

    /**
     * Delegates to MainActivity's SetUnityPlayerView.
     */
    public void SetContentView(String data) {
        MainActivity.activity.SetUnityPlayerView();
    }

    /**
     * Builds the extras keyed by login method. wechat gets appid from wxid, guest gets an empty
     * map, and quickphone gets alikey and the two privacy URLs. A missing input key becomes a null
     * value inside the map, not an absent entry.
     */
    public Map<String, Object> getLoginMap(HashMap<String, Object> data) {
        String wxid = (String) data.get("wxid");
        String privacyOneUrl = (String) data.get("privacyOneUrl");
        String privacyTwoUrl = (String) data.get("privacyTwoUrl");
        String alikey = (String) data.get("alikey");
        Map<String, Object> loginMap = new HashMap<>();
        Map<String, Object> wechat = new HashMap<>();
        wechat.put("appid", wxid);
        loginMap.put("wechat", wechat);
        loginMap.put("guest", new HashMap<>());

        Map<String, Object> quickphone = new HashMap<>();
        quickphone.put("alikey", alikey);
        quickphone.put("privacyOneUrl", privacyOneUrl);
        quickphone.put("privacyTwoUrl", privacyTwoUrl);
        loginMap.put("quickphone", quickphone);
        return loginMap;
    }

    /**
     * Generic HTTP passthrough. headerJson and bodyJson are JSON strings nested in the request and
     * parsed separately. An httpMethod of 0 selects GET, and any other integer selects POST.
     * needLogin and httpMethod are cast to primitives, so a missing key throws
     * NullPointerException before the request is built.
     */
    public void CreateRequest(String data) {
        HashMap<String, Object> json = SDKUtil.JsonToMap(data);
        String api = (String) json.get("api");
        String headerJson = (String) json.get("headerJson");
        String bodyJson = (String) json.get("bodyJson");
        boolean needLogin = (boolean) json.get("needLogin");
        HttpMethod httpMethod = (((int) json.get("httpMethod")) == 0 ? HttpMethod.GET : HttpMethod.POST);
        HashMap<String, Object> body = SDKUtil.JsonToMap(bodyJson);
        Map<String, String> headerMap = SDKUtil.JsonToStringMap(headerJson);
        SollaVoSdk.getRXSdkApi().createRequest(api, body).setMethod(httpMethod).setNeedLoggedIn(needLogin)
                .addHeaders(headerMap)
                .setCallback(new RXJSONCallback() {
                    @Override
                    public void onError(RXException error) {
                        // Errors are only logged, and no callback reaches Unity for them.
                        Log.d("Unity", error.toString());
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        SDKUtil.SendSuccess("CB_WEILESDK_REQUEST", data);
                    }

                    @Override
                    public void onFailed(JSONObject data) {
                        SDKUtil.SendFailure("CB_WEILESDK_REQUEST", data);
                    }
                }).execRequestAsync();

    }

    /**
     * Calls unRegisterToken, the counterpart of the registerToken call made in BindAlias.
     */
    public void UnRegisterToken() {
        RxPushManager.unRegisterToken();
    }

    /**
     * Initialises LogSDKHelper with appid and channel from the JSON. The final argument is fixed
     * at true.
     */
    public void RangerInit(String data) {
        HashMap<String, Object> json = SDKUtil.JsonToMap(data);
        String appid = (String) json.get("appid");
        String channel = (String) json.get("channel");
        LogSDKHelper.init(MainActivity.activity, appid, channel, true);
    }

    public void RengerOnEventRegister(String data) {
        HashMap<String, Object> json = SDKUtil.JsonToMap(data);
        String method = (String) json.get("method");
        // The method name from the JSON is passed to onEventRegister, with the flag fixed at true.
        LogSDKHelper.onEventRegister(method, true);
    }

    /**
     * currencyAmount arrives as a string and is floored to an int, so "12.99" becomes 12 and
     * "-1.5" becomes -2. A non-numeric string throws NumberFormatException. contentNumber must be
     * an Integer in the map for the cast. The boolean argument is fixed at true.
     */
    public void RengerOnEventPurchase(String data) {
        HashMap<String, Object> json = SDKUtil.JsonToMap(data);
        String contentType = (String) json.get("contentType");
        String contentName = (String) json.get("contentName");
        String contentId = (String) json.get("contentId");
        int contentNumber = (int) json.get("contentNumber");
        String paymentChannel = (String) json.get("paymentChannel");
        String currency = (String) json.get("currency");
        String currencyAmount = (String) json.get("currencyAmount");
        LogSDKHelper.onEventPurchase(contentType, contentName, contentId, contentNumber, paymentChannel, currency, true, (int) Math.floor(Double.parseDouble(currencyAmount)));
    }

    /**
     * Compares the hashCode of the first signature of this package with the expected hash: a
     * mismatch sends code 1 and a match sends code 0. A null context, package info, signature
     * array or first signature returns without any callback. A NameNotFoundException is only
     * printed.
     */
    public void CheckSign(String data) {
        try {
            HashMap<String, Object> json = SDKUtil.JsonToMap(data);
            int hash = (int) json.get("hash");
            Context context = MainActivity.activity.getApplicationContext();
            if (context == null) return;
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info == null) return;
            Signature[] signatures = info.signatures;
            if (signatures == null) return;
            Signature signature = signatures[0];
            if(signature == null) return;
            if (signature.hashCode() != hash) {
                SDKUtil.SendDefault("CB_WEILESDK_CHECK_SIGN", 1, "");
            } else {
                SDKUtil.SendDefault("CB_WEILESDK_CHECK_SIGN", 0, "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    public void HelperCenterUI(String custom) {
        MainActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes an empty custom map. On success the payload's JSON text is forwarded with
                // code 0, and onClickHandle returns each click map unchanged.
                RXSdkUI.getInstance().helperCenterUI(MainActivity.activity, new HashMap<>(), new RXUICallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        SDKUtil.SendDefault("CB_WEILESDK_HELPER_CENTER_UI", 0, jsonObject.toString());
                    }

                    @Override
                    public void onFailed(JSONObject jsonObject) {
                        SDKUtil.SendFailure("CB_WEILESDK_HELPER_CENTER_UI", jsonObject);
                    }

                    @Override
                    public Map<String, Object> onClickHandle(Map<String, Object> map) {
                        return map;
                    }
                }).show();
            }
        });
    }

    public void ChatServiceUI(String custom) {
        MainActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes an empty custom map and a fixed true flag. It reports results the same
                // way as HelperCenterUI, under its own callback name.
                RXSdkUI.getInstance().chatServiceUI(MainActivity.activity, new HashMap<>(), true, new RXUICallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        SDKUtil.SendDefault("CB_WEILESDK_CHAT_SERVICE_UI", 0, jsonObject.toString());
                    }

                    @Override
                    public void onFailed(JSONObject jsonObject) {
                        SDKUtil.SendFailure("CB_WEILESDK_CHAT_SERVICE_UI", jsonObject);
                    }

                    @Override
                    public Map<String, Object> onClickHandle(Map<String, Object> map) {
                        return map;
                    }
                }).show();
            }
        });
    }

    /**
     * Delegates to jumpToAppStore with the activity. No result is reported back.
     */
    public void JumpStore(String data) {
        SollaVoSdk.jumpToAppStore(MainActivity.activity);
    }
}
