/*
 * Shared helpers for talking to Unity, parsing JSON and handling images. Every message to Unity
 * goes to the SDkCallbcakManage object's CallBack method as one string: the tag, a comma, then a
 * payload, usually a JBCallback turned into JSON by CreateCallBack. The JSON helpers turn Unity's
 * parameter strings into maps. The image helpers start a crop, take camera or gallery results in
 * onActivityResult, and copy the chosen image into app storage so Unity gets a plain file path.
 */
package com.pridarel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;
import com.pridarel.sdk.javabean.JBCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SDKUtil {
    public static void JavaCallUnity(String content, String data) {
        // Example: tag IM_LISTENER with payload {"code":0} goes out as the single string
        // IM_LISTENER,{"code":0}.
        UnityPlayer.UnitySendMessage("SDkCallbcakManage", "CallBack", String.format("%s,%s",content, data));
    }

    public static void SendUnityByCode(String content,int code, String msg, String data) {
        JavaCallUnity(content,CreateCallBack(code,msg,data));
    }

    public static void SendSuccess( String content,JSONObject jsonObject){
        // A null object becomes {}, and code 0 is added only when absent, so a caller's own code
        // is kept; {"uid":"a"} is sent holding uid "a" and code 0.
        if (jsonObject == null){jsonObject = new JSONObject();}
        if (!jsonObject.has("code")){
            try {
                jsonObject.put("code",0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        UnityPlayer.UnitySendMessage("SDkCallbcakManage", "CallBack", String.format("%s,%s",content, jsonObject));
    }


    /**
     * 创建回调
     * @param code
     * @param msg
     * @param data
     * @return
     */
    public static  String CreateCallBack(int code, String msg, String data) {
        // Gson writes the three fields, so code 3, empty msg and data "s1" become an object with
        // code 3, msg "" and data "s1".
        JBCallback callback = new JBCallback();
        callback.code = code;
        callback.msg = msg;
        callback.data = data;
        return new Gson().toJson(callback, JBCallback.class);
    }

    //正常发送
    public static void SendDefault(String content,int code, String msg){
        // A msg that already parses as a JSON object is sent untouched and code is dropped. Any
        // other msg is wrapped: "timeout" with code 4 sends code 4, msg "timeout" and data "".
        JavaCallUnity(content,!ValidateJson(msg)?CreateCallBack(code, msg,""):msg);
    }

    //失败发送
    public static void SendFailure(String content,JSONObject obj){
        // obj must hold both msg and code; if either is missing, the JSONException is swallowed
        // and nothing is sent.
        try {
            String msg = obj.getString("msg");
            SendDefault(content,obj.getInt("code"),msg);
        } catch (JSONException e) {

        }
    }




    public static Map<String, String> JsonToStringMap(String jsonStr) {
        // Empty text or exactly {} returns an empty map without parsing; a parse failure returns
        // the entries collected up to that point.
        if (!jsonStr.equals("") && !jsonStr.equals("{}")) {
            Map<String, String> map = new HashMap<>();
            try {
                JSONTokener jsonParser = new JSONTokener(jsonStr);
                JSONObject jsonObject = new JSONObject(jsonParser);
                for(int i = 0; i < jsonObject.names().length(); i++) {
                    String name = jsonObject.names().getString(i);
                    String value = jsonObject.getString(name);
                    map.put(name, value);
                }
            } catch (JSONException e) {
            }

            return map;
        } else {
            return new HashMap();
        }
    }

    //json转map
    public static HashMap<String, Object> JsonToMap(String data) {
        // Flattens nested objects into one map: {"a":1,"b":{"c":2}} gives a=1 and c=2, with no
        // entry for b. Keys get no prefix, so a nested key with an outer key's name replaces it,
        // in iteration order. Arrays are stored as JSONArray values, and invalid JSON gives an
        // empty map.
        JSONObject jObject;
        HashMap<String, Object> values = new HashMap<String, Object>();
        try {
            jObject = new JSONObject(data);
            Stack<JSONObject> stack =  new Stack<>();
            stack.push(jObject);

            JsonToMap(stack,values);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return values;
    }

    private static void JsonToMap( Stack<JSONObject> jsonStack,HashMap<String, Object> values) {
        try {
            if (jsonStack == null && jsonStack.pop() == null){return;}
            JSONObject  jObject = jsonStack.pop();
            // Each nested object is pushed and walked by a recursive call before this loop goes on
            // to the next key.
            Iterator<?> keys = jObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Object value = jObject.get(key);
                if (value instanceof JSONObject){
                    jsonStack.push((JSONObject)value);
                    JsonToMap(jsonStack,values);
                }else{
                    values.put(key, value);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean ValidateJson(String json) {
        JsonElement jsonElement;

        try {
            // True only when the text parses and is a JSON object; arrays, numbers, plain strings
            // and unparsable text give false.
            jsonElement = new JsonParser().parse(json);
        } catch (Exception e) {
            return false;
        }

        if (jsonElement == null) {
            return false;
        }

        if (!jsonElement.isJsonObject()) {
            return false;
        }

        return true;
    }


    //打开相册逻辑
    public static void onActivityResult(MainActivity classActivity, int requestCode, int resultCode, Intent intent) {
        // Request code 2, also used by startCorp, sends the copied path of the returned Uri under
        // CB_WEILESDK_OPENPHOTO. Any exception in either branch is swallowed, so Unity gets no
        // callback at all.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && null != intent) {
            try {
                Uri selectedImage = intent.getData();
                SendUnityByCode("CB_WEILESDK_OPENPHOTO",0,"",getPath(classActivity.getApplicationContext(),selectedImage));
            }catch (Exception e) {
            }
        }
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && null != intent) {
            try {
                // Request code 1 carries a Bitmap in the data extra. It is first inserted into the
                // media store to get a content Uri, then copied like the code 2 case.
                Bitmap bitmap=(Bitmap)intent.getExtras().getParcelable("data");

                Uri selectedImage = Uri.parse(MediaStore.Images.Media.insertImage(classActivity.getContentResolver(), bitmap, null, null));
                SendUnityByCode("CB_WEILESDK_OPENPHOTO",0,"",getPath(classActivity.getApplicationContext(),selectedImage));
            }catch (Exception e) {
            }
        }


    }

    public static String getPath(Context context, Uri uri) {
        // Every call writes the same file.png in the app's external files folder, so each pick
        // replaces the last one.
        String filePath =  context.getExternalFilesDir(null)+ "/file.png";
        File file = new File(filePath);
        try {
            InputStream input = context.getContentResolver().openInputStream(uri);
            if (input == null) {
                // The four-letter text "null" is returned here and on any error, not a null
                // reference, and callers send that text to Unity as the data.
                return "null";
            }
            OutputStream output = new FileOutputStream(file);
            copyStream(input, output);
            input.close();
            output.close();
            return filePath;
        } catch (Exception e) {
            e.printStackTrace();
            return "null";
        }
    }

    private static void copyStream(InputStream input, OutputStream output) {
        // Both streams are wrapped in buffers of 2048 bytes; flush before close pushes the last
        // buffered bytes into the file.
        final int BUFFER_SIZE = 1024 * 2;

        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
        BufferedOutputStream out = new BufferedOutputStream(output, BUFFER_SIZE);
        int n = 0;
        try {
            while ((n = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            // getPath answers "null" rather than the path of a partial copy.
            throw new UncheckedIOException(e);
        }
    }


    //启动裁剪
    public static void startCorp(Uri uri){

        // Asks a crop activity to crop uri and write a JPEG to a fixed file in the public Pictures
        // folder. The result comes back to onActivityResult under request code 2.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");  // uri是已经选择的图片Uri

// 使图片处于可裁剪状态


        intent.putExtra("crop", "true");
        // 裁剪框比例
        if (Build.MANUFACTURER.contains("HUAWEI")) {
            // Devices whose Build.MANUFACTURER contains the matched text get this aspect pair; all
            // others get 1 by 1.
            intent.putExtra("aspectX", 9999);
            intent.putExtra("aspectY", 9998);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra("scale", true);


        File cropFile = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cropFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "1crop_image.jpg");
        }else {
            cropFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "1crop_image.jpg");
        }

        try {
            // An earlier crop file is deleted and an empty one is made at the same name, so the
            // crop writes into a fresh file; an IOException is only printed.
            if (cropFile.exists()){
                cropFile.delete();
            }
            cropFile.createNewFile();

        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri cropUri = Uri.fromFile(cropFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        // With return-data false and an output Uri, the cropped image is written to cropFile
        // rather than returned inside the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("output", cropUri); // 传入目标文件
        MainActivity.activity.startActivityForResult(intent,2);
    }
}
