/*
 * Receive strategy for event frames: process decodes the frame with resolveRawDataToContentV2,
 * parses it as an EventMessage, converts it with resolveEventMessage and hands both forms to the
 * subclass through onDispatchEventMessage.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollavo.im.proto.ServerClientControl;
import com.sollavo.im.sdk.components.trans.entity.RXIMEventMessage;

import java.util.Map;

public abstract class AbsTransReceiveEventStrategy extends AbsReceiveStrategy {
    public AbsTransReceiveEventStrategy(ITransStrategy strategy) {
        super(strategy);
    }

    @Override
    public void process(Map<String, Object> sharedData, byte[] dataSection) {
        // Decoding runs before the observer check, so error frames still reach errorHandler even
        // when there is no sticky observer; a null result stops processing here.
        byte[] contentByteArr = resolveRawDataToContentV2(dataSection);
        if(contentByteArr == null) return;
        try {
            if (mStickyObserver == null) return;

            ServerClientControl.EventMessage eventMsg = ServerClientControl.EventMessage.parseFrom(contentByteArr);
            RXIMEventMessage eventMessageEntity = resolveEventMessage(eventMsg);
            onDispatchEventMessage(eventMsg, eventMessageEntity);

        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    protected abstract void onDispatchEventMessage(ServerClientControl.EventMessage eventMsg, RXIMEventMessage eventMessageEntity);
}
