/*
 * Feeds WebSocket responses to receiveMessage using getOriginDataBytesNoConcat rather than
 * getOriginDataBytes, and does not call the parent's response handling.
 */
package com.sollavo.im.sdk.facotory.step.init.ws;

import com.sollavo.im.sdk.components.trans.entity.OriginReadData;
import com.sollavo.im.sdk.components.trans.entity.SocketAddress;
import com.sollavo.im.sdk.facotory.step.init.ResponseSocketActionListener;

public class WSResponseSocketActionListener extends ResponseSocketActionListener {
    @Override
    public void onSocketResponse(SocketAddress socketAddress, OriginReadData readData) {
        receiveMessage(readData.getOriginDataBytesNoConcat());
    }
}
