/*
 * Abstract response base that makes every subclass store and expose a callback id string.
 */
package com.sollavo.im.sdk.components.trans.entity.basemsg;

/**
 * 含有CallbackId的返回实体类.
 */
public abstract class SuperCallbackResponse implements IResponse {
    public abstract String getCallbackId();

    public abstract void setCallbackId(String id);
}
