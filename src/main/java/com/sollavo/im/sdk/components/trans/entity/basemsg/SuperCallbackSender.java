package com.sollavo.im.sdk.components.trans.entity.basemsg;

/**
 * A sender whose answer is matched to it by a callback id.
 */
public abstract class SuperCallbackSender extends SuperSender {
    public abstract String getCallbackId();
}
