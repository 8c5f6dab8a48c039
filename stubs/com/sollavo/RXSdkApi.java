package com.sollavo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sollavo.callback.OnAppExitCallback;
import com.sollavo.callback.OnLogoutCallback;
import com.sollavo.callback.RXStringCallback;
import com.sollavo.push.RxPushManager;
import com.sollavo.view.RXDialogView;
import com.sollavo.wechat.WXSdkWrapper;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the account SDK's API object (not the real SDK): an account service kept in memory
 * on this device. Every answer comes on the main looper and is built from the call's input: the
 * accounts that were registered, the user who is logged in, the maps that were passed. Pay never
 * succeeds: every order answers unpaid.
 */
public class RXSdkApi {
    private final Map<String, JSONObject> accounts = new HashMap<>();
    JSONObject user;
    private int shares;

    static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    static void ok(RXJSONCallback cb, JSONObject json) {
        main().post(() -> cb.onSuccess(json));
    }

    static void fail(RXJSONCallback cb, int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code).put("msg", msg).put("trace_id", UUID.randomUUID().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main().post(() -> cb.onFailed(json));
    }

    /** The first of keys that args lacks, or null. */
    private static String missing(Map<String, Object> args, String... keys) {
        for (String key : keys) {
            if (args.get(key) == null || "".equals(args.get(key))) {
                return key;
            }
        }
        return null;
    }

    private static String openid(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static JSONObject copy(JSONObject json, Map<String, Object> extra) {
        try {
            JSONObject out = new JSONObject(json.toString());
            for (Map.Entry<String, Object> e : extra.entrySet()) {
                out.put(e.getKey(), e.getValue());
            }
            return out;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when a user is logged in; else fails with 401. */
    private boolean loggedIn(RXJSONCallback cb) {
        if (user == null) {
            fail(cb, 401, "not logged in");
            return false;
        }
        return true;
    }

    public void initThirdSdk(Activity activity, Map<String, Object> args, RXJSONCallback cb) {
        ok(cb, new JSONObject(args));
    }

    public void updateApp(String clientVersion, String s, Map<String, Object> args, RXStringCallback cb) {
        if (clientVersion == null) {
            main().post(() -> cb.onFailed(400, "client_version is required", UUID.randomUUID().toString()));
            return;
        }
        try {
            String data = new JSONObject().put("client_version", clientVersion).put("type", args.get("type"))
                    .put("force_update", false).toString();
            String answer = new JSONObject().put("code", 0).put("data", data).toString();
            main().post(() -> cb.onSuccess(answer));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void register(Map<String, Object> args, RXJSONCallback cb) {
        String lack = missing(args, "account", "password");
        if (lack != null) {
            fail(cb, 400, lack + " is required");
        } else if (accounts.containsKey((String) args.get("account"))) {
            fail(cb, 1001, "account exists");
        } else {
            Map<String, Object> fields = new HashMap<>(args);
            fields.put("openid", openid("account:" + args.get("account")));
            JSONObject account = new JSONObject(fields);
            accounts.put((String) args.get("account"), account);
            ok(cb, withoutPassword(account));
        }
    }

    /** The account without its password. */
    private static JSONObject withoutPassword(JSONObject account) {
        JSONObject out = copy(account, new HashMap<>());
        out.remove("password");
        return out;
    }

    public void sendCaptcha(Map<String, Object> args, RXJSONCallback cb) {
        String lack = missing(args, "phone");
        if (lack != null) {
            fail(cb, 400, lack + " is required");
            return;
        }
        Map<String, Object> sent = new HashMap<>(args);
        sent.put("expire", 60);
        ok(cb, new JSONObject(sent));
    }

    public void logout(OnLogoutCallback cb) {
        String openid = user == null ? "" : user.optString("openid");
        user = null;
        main().post(() -> cb.onSuccess(openid));
    }

    public void deregister(Map<String, Object> args, RXJSONCallback cb) {
        if (loggedIn(cb)) {
            setStatus("deregistering", cb);
        }
    }

    public void deregisterCancel(Map<String, Object> args, RXJSONCallback cb) {
        if (loggedIn(cb)) {
            setStatus("normal", cb);
        }
    }

    private void setStatus(String status, RXJSONCallback cb) {
        try {
            user.put("status", status);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ok(cb, withoutPassword(user));
    }

    /**
     * With "account", checks the password of a registered account; with "method" (guest, wechat,
     * quickphone, ...), signs in a user of that method and its "ext".
     */
    public void login(Activity activity, Map<String, Object> args, RXJSONCallback cb) {
        if (args.get("account") != null) {
            JSONObject account = accounts.get((String) args.get("account"));
            if (account == null || !account.optString("password").equals(String.valueOf(args.get("password")))) {
                fail(cb, 1002, "wrong account or password");
                return;
            }
            user = account;
        } else if (args.get("method") != null) {
            String seed = args.get("method") + ":" + args.get("ext") + ":" + SollaVoSdk.getDeviceCode();
            Map<String, Object> fields = new HashMap<>();
            fields.put("openid", openid(seed));
            fields.put("method", args.get("method"));
            user = new JSONObject(fields);
        } else {
            fail(cb, 400, "account or method is required");
            return;
        }
        Map<String, Object> token = new HashMap<>();
        token.put("token", openid(user.optString("openid") + System.nanoTime()));
        ok(cb, copy(withoutPassword(user), token));
    }

    public void exitApp(Activity activity, OnAppExitCallback cb) {
        new RXDialogView(activity, "Exit", "Leave " + activity.getPackageName() + "?")
                .button("confirm", () -> cb.onExitConfirm(activity.getPackageName()))
                .button("cancel", cb::onExitCancel)
                .show();
    }

    public void certification(Map<String, Object> args, RXJSONCallback cb) {
        update(args, cb, "real_name", "id_card");
    }

    public void bindPhone(Map<String, Object> args, RXJSONCallback cb) {
        update(args, cb, "phone", "captcha");
    }

    public void unBindPhone(Map<String, Object> args, RXJSONCallback cb) {
        if (!loggedIn(cb)) {
            return;
        }
        if (!user.has("phone")) {
            fail(cb, 1003, "no phone is bound");
            return;
        }
        user.remove("phone");
        user.remove("captcha");
        ok(cb, withoutPassword(user));
    }

    public void changePassword(Map<String, Object> args, RXJSONCallback cb) {
        if (!loggedIn(cb)) {
            return;
        }
        String lack = missing(args, "old_password", "new_password");
        if (lack != null) {
            fail(cb, 400, lack + " is required");
        } else if (!user.optString("password").equals(args.get("old_password"))) {
            fail(cb, 1002, "wrong password");
        } else {
            Map<String, Object> password = new HashMap<>();
            password.put("password", args.get("new_password"));
            update(password, cb);
        }
    }

    public void resetPassword(Map<String, Object> args, RXJSONCallback cb) {
        String lack = missing(args, "account", "captcha", "password");
        JSONObject account = lack == null ? accounts.get((String) args.get("account")) : null;
        if (lack != null) {
            fail(cb, 400, lack + " is required");
        } else if (account == null) {
            fail(cb, 404, "no such account");
        } else {
            try {
                account.put("password", args.get("password"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            ok(cb, withoutPassword(account));
        }
    }

    /** Unpaid, always: this stand-in takes no money. */
    public void pay(Activity activity, Map<String, Object> args, RXJSONCallback cb) {
        fail(cb, 2, "unpaid: order " + args.get("order_id") + " was not paid");
    }

    public void share(Activity activity, Map<String, Object> args, RXJSONCallback cb) {
        String lack = missing(args, "platform");
        if (lack != null) {
            fail(cb, 400, lack + " is required");
            return;
        }
        Map<String, Object> shared = new HashMap<>(args);
        shared.put("count", ++shares);
        ok(cb, new JSONObject(shared));
    }

    public void updateUserInfo(Map<String, Object> args, RXJSONCallback cb) {
        update(args, cb);
    }

    /** Puts args into the logged-in user once the required keys are there. */
    private void update(Map<String, Object> args, RXJSONCallback cb, String... required) {
        if (!loggedIn(cb)) {
            return;
        }
        String lack = missing(args, required);
        if (lack != null) {
            fail(cb, 400, lack + " is required");
            return;
        }
        try {
            for (Map.Entry<String, Object> e : args.entrySet()) {
                user.put(e.getKey(), e.getValue());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ok(cb, withoutPassword(user));
    }

    public void getUserInfo(RXJSONCallback cb) {
        if (loggedIn(cb)) {
            ok(cb, withoutPassword(user));
        }
    }

    /** The system share sheet, and WeChat when it is installed. */
    public void getSharePlatforms(RXJSONCallback cb) {
        JSONArray platforms = new JSONArray().put("system");
        Context context = RxPushManager.context();
        if (context != null && WXSdkWrapper.isWXAppInstalled(context)) {
            platforms.put("wechat");
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("platforms", platforms);
        ok(cb, new JSONObject(answer));
    }

    public void getShareData(Map<String, Object> args, RXJSONCallback cb) {
        Map<String, Object> data = new HashMap<>(args);
        data.put("count", shares);
        ok(cb, new JSONObject(data));
    }

    /** The statements under the first base URL. */
    public void legal(Map<String, Object> args, RXJSONCallback cb) {
        if (SollaVoSdk.baseUrls.isEmpty()) {
            fail(cb, 400, "the sdk is not initialized");
            return;
        }
        String base = SollaVoSdk.baseUrls.get(0);
        Map<String, Object> legal = new HashMap<>();
        legal.put("agreement", base + "/agreement");
        legal.put("privacy", base + "/privacy");
        ok(cb, new JSONObject(legal));
    }

    public void dataTrack(String eventName, String distinctId, Map<String, Object> props) {
        Log.i("RXSdkApi", "track " + eventName + " of " + distinctId + " " + new JSONObject(props));
    }

    public void dataUser(String eventName, String distinctId, Map<String, Object> props) {
        Log.i("RXSdkApi", "user " + eventName + " of " + distinctId + " " + new JSONObject(props));
    }

    public RXRequest createRequest(String api, Map<String, Object> body) {
        return new RXRequest(api, body);
    }

    /** The logged-in user's fields, for the screens. */
    public String describeUser() {
        if (user == null) {
            return "not logged in";
        }
        StringBuilder text = new StringBuilder();
        for (Iterator<String> keys = withoutPassword(user).keys(); keys.hasNext(); ) {
            String key = keys.next();
            text.append(key).append(": ").append(user.opt(key)).append('\n');
        }
        return text.toString();
    }
}
