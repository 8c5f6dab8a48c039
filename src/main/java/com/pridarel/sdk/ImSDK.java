/*
 * Bridges Unity calls to the IM engine and the device gallery. Each public method takes a JSON
 * string from Unity, acts on it, and answers through SDKUtil under a tag such as IM_LISTENER or
 * SAVE_PHOTO_SUCCESS. AddIM registers the connection and conversation observers and starts login.
 * The session, group, sync and history methods take their modules from the same engine singleton.
 * IM results reach Unity as JSON callbacks with codes: 0 connected, 1 disconnected, 2 connect
 * failed, 3 group joined, 4 join failed, 5 session left, and 101 for each message, serialized with
 * Gson.
 */
package com.pridarel.sdk;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.sollavo.SollaVoSdk;
import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.components.trans.IRXConnectObserver;
import com.sollavo.im.sdk.components.trans.IRXConversationObserver;
import com.sollavo.im.sdk.components.trans.IRXSendingObserver;
import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.components.trans.entity.request.ConversationMemberInfoSetting;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.ConversationType;
import com.sollavo.im.sdk.config.RXIMStatusMapper;
import com.sollavo.im.sdk.config.RXLoginNecessaryArgs;
import com.sollavo.im.sdk.facotory.step.HistoryModule;
import com.sollavo.im.sdk.facotory.step.ProcessModuleInventory;
import com.sollavo.im.sdk.facotory.step.SessionModule;
import com.sollavo.im.sdk.utils.LG;
import com.sollavo.im.sdk.utils.net.ResponseCallback;
import com.sollavo.im.sdk.utils.net.entity.SimpleResponseEntity;
import com.sollavo.permission.RXPermissions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImSDK {
    /**
     * Tag put in front of every IM callback string sent to Unity; the numeric code in the payload
     * separates the event kinds.
     */
    private static final String IMCallback = "IM_LISTENER";
    private static final String SavePhotoSuccessCallback = "SAVE_PHOTO_SUCCESS";

    /**
     * 复制单个文件
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     * @return whether the whole file was copied
     */
    public boolean copyFile(String oldPath, String newPath) {
        try {

            File oldfile = new File(oldPath);
            // If the source file is missing, nothing is written and false is returned.
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                // Each write uses the count just read, so a short final chunk adds no extra bytes;
                // read returns -1 only at end of stream.
                byte[] buffer = new byte[1444];
                int length;
                while ( (length = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, length);
                }
                inStream.close();
                fs.close();
                return true;
            }

        }
        catch (Exception e) {
            // Errors reach the log, and false tells the caller that the copy did not happen.
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }
        return false;
    }

    /**
     * Expects a JSON object with "filePath". Answers on SAVE_PHOTO_SUCCESS with msg 1 when write
     * permission is missing or the copy fails, and msg 0 once the copy is done and the gallery scan
     * has been started.
     */
    public void SavePhoto(String params){
        // The runtime permission is checked first, so no folder is made and no copy is tried
        // without it.
        if (!RXPermissions.isGranted(MainActivity.activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            SDKUtil.JavaCallUnity(SavePhotoSuccessCallback,"{\"msg\":1}");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            // A missing filePath becomes an empty path, which copyFile treats as an absent file,
            // so Unity gets msg 1.
            String path = jsonObject.optString("filePath", "");
            String folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/";
            // The public folder may not exist yet, so it is made before the copy.
            new File(folderPath).mkdirs();
            // A millisecond time name such as <millis>.jpg keeps repeated saves from overwriting
            // each other, unless two saves fall in the same millisecond.
            String savePath = folderPath + System.currentTimeMillis() + ".jpg";

            if (!copyFile(path, savePath)) {
                SDKUtil.JavaCallUnity(SavePhotoSuccessCallback, "{\"msg\":1}");
                return;
            }

            // The scan broadcast asks the media store to index the new file so gallery apps list
            // it; the success callback is sent only after it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(savePath));
            intent.setData(uri);
            MainActivity.activity. getApplicationContext().sendBroadcast(intent);

            SDKUtil.JavaCallUnity(SavePhotoSuccessCallback, "{\"msg\":0}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void AddIM(String params){
        // The string fields are cast straight from the map, so a key given as a JSON number fails
        // the cast, and a missing key passes null to its setter.
        HashMap<String, Object> map = SDKUtil.JsonToMap(params);
        //登录必要参数实例
        RXLoginNecessaryArgs args = new RXLoginNecessaryArgs();
        args.setContext(MainActivity.activity);
        args.setOpenID((String) map.get("openid"));
        args.setChanelID((String) map.get("channelid"));
        args.setProductID((String) map.get("appid"));
        args.setCpID((String) map.get("cpid"));
        args.setHostUrl((String) map.get("hosturl"));
        args.setDeviceCode(SollaVoSdk.getDeviceCode());
        args.setSecret((String) map.get("aesKey"));
        args.setIMToken((String) map.get("accessToken"));
        args.setRefreshToken((String) map.get("refreshToken"));
        // clientType must arrive as a JSON integer, or the Integer cast throws.
        args.setClientType((Integer) map.get("clientType"));
        //注册连接监听
        RXIMEngine.getInstance().registerConnectObserver(new IRXConnectObserver() {
            @Override
            public void onLoginResult(RXIMStatusMapper result, Throwable t) {
                Log.e("Unity", "onIMLoginResult: " + result.getErrMsg());
                SDKUtil.SendDefault(IMCallback,result.getErrCode(),result.getErrMsg());
            }
            @Override
            public void onConnectSuccess(String connectId, int code) {
                SDKUtil.SendUnityByCode(IMCallback,0,"","");
            }
            @Override
            public void onConnectDisconnect(String connectId, int i, int errCode, String taskName) {
                SDKUtil.SendUnityByCode(IMCallback,1,"","");
            }
            @Override
            public void onConnectFail(String connectId, int i, int errCode, String taskName) {
                SDKUtil.SendUnityByCode(IMCallback,2,"","");
            }
        });
        //启动登录
        RXIMEngine.getInstance().catchModule(ProcessModuleInventory.BOOT).doAction(args,null);

        // Every incoming message, of any conversation type, goes to Unity as code 101 with the
        // message as Gson JSON in the data field.
        RXIMEngine.getInstance().registerConversationObserver(new IRXConversationObserver() {
            @Override
            public void onReceive(ConversationType conversationType, RXIMMessage rximMessage) {
                SDKUtil.SendUnityByCode(IMCallback,101,"",new Gson().toJson(rximMessage));
            }
        });

    }

    /**
     * Leaves the single conversation named by session_id, and logs the engine out only when
     * quitConversation reports success. On failure Unity hears nothing and the login stays.
     */
    public void ExitIM(String params){
        SessionModule sessionModule = RXIMEngine.getInstance().catchModule(ProcessModuleInventory.SESSION);
        HashMap<String, Object> map = SDKUtil.JsonToMap(params);
        sessionModule.quitConversation(Collections.singletonList((String) map.get("session_id")), new ResponseCallback.OnCallback<SimpleResponseEntity>() {
            @Override
            public void onSuccess(int i, SimpleResponseEntity simpleResponseEntity) {
                RXIMEngine.getInstance().logout();
            }
            @Override
            public void onFailure(int i, String s, Throwable throwable) {

            }
        });
    }

    /**
     * Same quit as ExitIM, but it keeps the login and reports code 5 on success. Failures are
     * silent.
     */
    public void ExitSession(String params){
        SessionModule sessionModule = RXIMEngine.getInstance().catchModule(ProcessModuleInventory.SESSION);
        HashMap<String, Object> map = SDKUtil.JsonToMap(params);
        sessionModule.quitConversation(Collections.singletonList((String) map.get("session_id")), new ResponseCallback.OnCallback<SimpleResponseEntity>() {
            @Override
            public void onSuccess(int i, SimpleResponseEntity simpleResponseEntity) {
                SDKUtil.SendUnityByCode(IMCallback,5,"","");
            }
            @Override
            public void onFailure(int i, String s, Throwable throwable) {

            }
        });
    }

    /**
     * Success returns code 3 with the session id as data. Failure sends code 4 through SendDefault
     * with an empty message.
     */
    public void AddGroup(String params){
        SessionModule sessionModule = RXIMEngine.getInstance().catchModule(ProcessModuleInventory.SESSION);
        HashMap<String, Object> map = SDKUtil.JsonToMap(params);
        ConversationMemberInfoSetting setting = new ConversationMemberInfoSetting();
        setting.setConversation_id((String) map.get("session_id"));
        sessionModule.joinConversation(setting, new ResponseCallback.OnCallback<SimpleResponseEntity>() {
            @Override
            public void onSuccess(int i, SimpleResponseEntity simpleResponseEntity) {
                // map is captured by the callback, so the id sent is the one from this call's
                // params.
                SDKUtil.SendUnityByCode(IMCallback,3,"",(String) map.get("session_id"));
            }
            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                SDKUtil.SendDefault(IMCallback,4,"");
            }
        });
    }


    /**
     * Pulled messages are sent one by one as code 101, the same shape AddIM uses for live
     * messages.
     */
    public void SyncMessage(String params){
        SessionModule sessionModule = RXIMEngine.getInstance().catchModule(ProcessModuleInventory.SESSION);
        sessionModule.syncMessage2(new IRXSendingObserver<List<RXIMMessage>>() {

            @Override
            public void onStart(List<RXIMMessage> rximMessages) {

            }

            @Override
            public void complete(int code, List<RXIMMessage> contentMessages) {
                // The sends run on the UI thread through runOnUiThread, not on the thread that
                // calls complete.
                MainActivity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (RXIMMessage msg : contentMessages)
                        {
                            SDKUtil.SendUnityByCode(IMCallback,101,"",new Gson().toJson(msg));
                        }
                    }
                });
            }
        });
    }


    /**
     * Passes session_id, msgid and count to the history module and sends each returned message to
     * Unity as code 101.
     */
    public void History(String params){

        HashMap<String, Object> map = SDKUtil.JsonToMap(params);

        String session_id = (String)map.get("session_id");
        String msgid = (String)map.get("msgid");
        // count must arrive as a JSON integer: a missing key throws on unboxing null, and a
        // decimal value fails the Integer cast.
        int count = (int)map.get("count");
        HistoryModule historyModule = RXIMEngine.getInstance().catchModule(ProcessModuleInventory.HISTORY);
        historyModule.fetchHistoryMessages(session_id, msgid, count, new IRXSendingObserver<List<RXIMMessage>>() {
            @Override
            public void onStart(List<RXIMMessage> list) {
                LG.e("===获取历史 - 开始");
            }

            @Override
            public void complete(int code, List<RXIMMessage> list) {
                LG.e("===获取历史 - 结束");
                // A null or an empty list sends nothing to Unity; only the null case is logged.
                if (list == null) {
                    LG.e("历史消息为空");
                } else if (list != null && !list.isEmpty()) {
                    for (RXIMMessage msg : list)
                    {
                        SDKUtil.SendUnityByCode(IMCallback,101,"",new Gson().toJson(msg));
                    }
                }
            }
        });
    }
}
