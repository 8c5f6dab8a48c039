package com.sollavo.im.sdk.components.startup.easy.callback;

import com.sollavo.im.sdk.components.trans.entity.OriginReadData;

/**
 * The answer to a request sent with a callback id.
 */
public abstract class SuperCallBack {
    private final String callbackId;

    public SuperCallBack(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public abstract void onResponse(OriginReadData data);
}
