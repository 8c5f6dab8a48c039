package com.sollavo.callback;

/** Stand-in for the account SDK (not the real SDK): the choice made on the exit screen. */
public interface OnAppExitCallback {
    void onExitConfirm(String data);

    void onExitCancel();
}
