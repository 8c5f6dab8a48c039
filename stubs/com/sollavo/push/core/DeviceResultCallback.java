package com.sollavo.push.core;

/** Stand-in for the push SDK (not the real SDK): answers with the device's push token. */
public interface DeviceResultCallback {
    void onResult(String token);
}
