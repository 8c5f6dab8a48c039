package com.sollavo.openapi;

import android.app.Activity;

import com.sollavo.RXJSONCallback;
import com.sollavo.SollaVoSdk;
import com.sollavo.callback.RXUICallback;
import com.sollavo.leagl.LegalData;
import com.sollavo.view.RXDialogView;
import com.sollavo.view.RXWebView;
import com.sollavo.view.UserCenterView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the account SDK's screens (not the real SDK): each is a plain dialog whose buttons
 * drive the callback.
 */
public class RXSdkUI {
    private static final RXSdkUI instance = new RXSdkUI();

    public static RXSdkUI getInstance() {
        return instance;
    }

    private static JSONObject json(String key, Object value) {
        try {
            return new JSONObject().put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void refuse(RXJSONCallback cb, String msg) {
        try {
            cb.onFailed(new JSONObject().put("code", 1).put("msg", msg));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public IRXView permissionUI(Activity activity, LegalData legal, RXJSONCallback cb) {
        String text = legal == null ? "" : legal.agreement + "\n" + legal.privacy;
        return new RXDialogView(activity, "Permissions", text)
                .button("agree", () -> cb.onSuccess(json("agree", true)))
                .button("disagree", () -> refuse(cb, "disagree"));
    }

    public IRXView statementUI(Activity activity, LegalData legal, String key) {
        String url = legal == null ? null : "privacy".equals(key) ? legal.privacy : legal.agreement;
        RXWebView view = new RXWebView(activity, key, url == null ? "no statement" : url);
        view.button("close", () -> { });
        return view;
    }

    /** "submit" certifies the logged-in user; "cancel" is offered when cancelable. */
    public IRXView realAuthUI(Activity activity, Boolean cancelable, RXJSONCallback cb) {
        RXDialogView view = new RXDialogView(activity, "Real name", SollaVoSdk.getRXSdkApi().describeUser())
                .button("submit", () -> {
                    Map<String, Object> args = new HashMap<>();
                    args.put("real_name", "checked");
                    args.put("id_card", "checked");
                    SollaVoSdk.getRXSdkApi().certification(args, cb);
                });
        if (Boolean.TRUE.equals(cancelable)) {
            view.button("cancel", () -> refuse(cb, "cancelled"));
        }
        return view;
    }

    public IRXView limitUI(Activity activity, String titleStr, String contextStr, String title, RXJSONCallback cb) {
        String label = titleStr == null ? "OK" : titleStr;
        return new RXDialogView(activity, title, contextStr).button(label, () -> cb.onSuccess(json("button", label)));
    }

    /** One button per login method; a press signs in with the map that onClickHandle returns. */
    public IRXView loginUI(Activity activity, LoginUIConfig config, RXUICallback cb) {
        RXDialogView view = new RXDialogView(activity, "Login", "Choose a login method");
        for (String method : config.loginMethods) {
            view.button(method, () -> {
                Map<String, Object> choice = new HashMap<>();
                choice.put("method", method);
                SollaVoSdk.getRXSdkApi().login(activity, cb.onClickHandle(choice), cb);
            });
        }
        return view;
    }

    public IRXView userCenterUI(Activity activity, Map<String, Object> custom, RXUICallback cb) {
        UserCenterView view = new UserCenterView(activity, SollaVoSdk.getRXSdkApi().describeUser());
        view.button("profile", () -> SollaVoSdk.getRXSdkApi().getUserInfo(cb))
                .button("switch_user", () -> cb.onSuccess(json("type", "switch_user")))
                .button("close", () -> { });
        return view;
    }

    public IRXView openWebView(Activity activity, String url, String title) {
        RXWebView view = new RXWebView(activity, title, url);
        view.button("close", () -> { });
        return view;
    }

    public IRXView helperCenterUI(Activity activity, Map<String, Object> custom, RXUICallback cb) {
        return page(activity, "Help center", custom, cb);
    }

    public IRXView chatServiceUI(Activity activity, Map<String, Object> custom, boolean showClose, RXUICallback cb) {
        RXDialogView view = page(activity, "Customer service", custom, cb);
        if (showClose) {
            view.button("close", () -> refuse(cb, "closed"));
        }
        return view;
    }

    /** A page whose "send" answers with what onClickHandle makes of the page's map. */
    private static RXDialogView page(Activity activity, String title, Map<String, Object> custom, RXUICallback cb) {
        return new RXDialogView(activity, title, new JSONObject(custom).toString())
                .button("send", () -> {
                    Map<String, Object> choice = new HashMap<>(custom);
                    choice.put("page", title);
                    cb.onSuccess(new JSONObject(cb.onClickHandle(choice)));
                });
    }
}
