/*
 * Overrides the callback-ID lookup so that every OriginReadData gets a null callback ID.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

import com.sollavo.im.sdk.components.startup.easy.config.CallbackIDFactory;
import com.sollavo.im.sdk.components.trans.entity.OriginReadData;

public class TransCallbackIDFactory extends CallbackIDFactory{


    @Override
    public String getCallbackID(OriginReadData originReadData) {
        return null;
    }
}
