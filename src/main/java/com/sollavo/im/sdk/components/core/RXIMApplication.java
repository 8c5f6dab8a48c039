/*
 * Android Application subclass whose startup only runs the base onCreate.
 */
package com.sollavo.im.sdk.components.core;

import android.app.Application;

public class RXIMApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
