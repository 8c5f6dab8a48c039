package com.sollavo.view;

import android.app.Activity;

/** Stand-in for the account SDK's user center (not the real SDK): a page screen about the user. */
public class UserCenterView extends RXWebView {
    public UserCenterView(Activity activity, String text) {
        super(activity, "User center", text);
    }
}
