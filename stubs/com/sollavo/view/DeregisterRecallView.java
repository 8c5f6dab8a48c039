package com.sollavo.view;

import android.app.Activity;

import com.sollavo.RXJSONCallback;
import com.sollavo.SollaVoSdk;

import java.util.HashMap;

/**
 * Stand-in for the account SDK's account status screen (not the real SDK): "recall" cancels the
 * deregistration and answers with the account, "continue" keeps it and answers null.
 */
public class DeregisterRecallView {
    private final Activity activity;
    private boolean loginContinue;
    private RXJSONCallback callback;

    private DeregisterRecallView(Activity activity) {
        this.activity = activity;
    }

    public static DeregisterRecallView create(Activity activity) {
        return new DeregisterRecallView(activity);
    }

    public DeregisterRecallView setLoginContinue(boolean loginContinue) {
        this.loginContinue = loginContinue;
        return this;
    }

    public DeregisterRecallView setCallback(RXJSONCallback callback) {
        this.callback = callback;
        return this;
    }

    public void show() {
        new RXDialogView(activity, "Account status", SollaVoSdk.getRXSdkApi().describeUser())
                .button("recall", () -> SollaVoSdk.getRXSdkApi().deregisterCancel(new HashMap<>(), callback))
                .button(loginContinue ? "continue" : "close", () -> callback.onSuccess(null))
                .show();
    }
}
