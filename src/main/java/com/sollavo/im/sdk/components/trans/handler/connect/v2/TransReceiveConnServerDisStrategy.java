/*
 * Handles one kind of incoming v2 frame by passing its payload through resolveRawDataToContentV2
 * and nothing more.
 */
package com.sollavo.im.sdk.components.trans.handler.connect.v2;

import com.sollavo.im.sdk.components.trans.handler.connect.AbsReceiveStrategy;
import com.sollavo.im.sdk.components.trans.handler.connect.ITransStrategy;

import java.util.Map;

public class TransReceiveConnServerDisStrategy extends AbsReceiveStrategy {

    public TransReceiveConnServerDisStrategy(ITransStrategy nextStrategy) {
        super(nextStrategy);
    }

    @Override
    public void process(Map<String, Object> protocolInfo, byte[] contentByteArr) {
        // The decoded bytes are dropped, and the next strategy given to the constructor is never
        // called.
        resolveRawDataToContentV2(contentByteArr);
    }
}
