package com.sollavo.im.sdk.components.startup.easy.config;

import com.sollavo.im.sdk.components.trans.entity.OriginReadData;

/**
 * Reads the callback id out of an answer frame.
 */
public abstract class CallbackIDFactory {
    public abstract String getCallbackID(OriginReadData originReadData);
}
