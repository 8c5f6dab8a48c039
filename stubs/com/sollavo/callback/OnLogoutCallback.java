package com.sollavo.callback;

/** Stand-in for the account SDK (not the real SDK): answers a logout with the openid that left. */
public interface OnLogoutCallback {
    void onSuccess(String openid);
}
