package com.sollavo.openapi;

/** Stand-in for the account SDK (not the real SDK): a screen. */
public interface IRXView {
    void show();

    void dismiss();
}
