/*
 * Turns socket responses that carry an OriginReadData into calls on a ReceiveInventoryCenter;
 * byte-array responses go only to the parent class.
 */
package com.sollavo.im.sdk.facotory.step.init;

import com.sollavo.im.sdk.components.startup.easy.interfaces.conn.SocketActionListener;
import com.sollavo.im.sdk.components.trans.entity.OriginReadData;
import com.sollavo.im.sdk.components.trans.entity.SocketAddress;
import com.sollavo.im.sdk.components.trans.handler.connect.ReceiveInventoryCenter;

/**
 * Socket response callback
 */

public class ResponseSocketActionListener extends SocketActionListener {

    /**
     * One center per listener instance, created when the listener is built and kept for its
     * lifetime.
     */
    private ReceiveInventoryCenter factory = new ReceiveInventoryCenter();

    public ResponseSocketActionListener() {
    }


    @Override
    public void onSocketResponse(SocketAddress socketAddress, byte[] bytes) {
        super.onSocketResponse(socketAddress, bytes);
    }

    @Override
    public void onSocketResponse(SocketAddress socketAddress, OriginReadData readData) {
        super.onSocketResponse(socketAddress, readData);
        receiveMessage(readData.getOriginDataBytes());
    }

    /**
     * Hands the bytes to captureCode and runs process on the object it returns, with null as the
     * first argument; subclasses call this with their own byte source.
     */
    protected void receiveMessage(byte[] bytes) {
        factory.captureCode(bytes).process(null, bytes);
    }
}
