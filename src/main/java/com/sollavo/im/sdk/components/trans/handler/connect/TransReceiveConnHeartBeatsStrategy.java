/*
 * Handles a received heartbeat by marking this strategy object as not busy in the
 * MessagePoolFactory HeartBeats pool; the frame and data map are not read, and no next strategy
 * runs.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

import com.sollavo.im.sdk.facotory.MessagePoolFactory;
import com.sollavo.im.sdk.facotory.MessagePoolInventory;

import java.util.Map;

public class TransReceiveConnHeartBeatsStrategy extends AbsReceiveStrategy {

    public TransReceiveConnHeartBeatsStrategy(ITransStrategy nextStrategy) {
        super(nextStrategy);
    }

    @Override
    public void process(Map<String, Object> currentData, byte[] originData) {
        MessagePoolFactory.getInstance().setObjNotBusy(MessagePoolInventory.HeartBeats, this);
    }

}
