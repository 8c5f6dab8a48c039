/*
 * Splits socket events between two listeners. Connect, fail and disconnect events go to the
 * connection listener, and all three response overloads go to the response listener, with the
 * arguments passed through unchanged. It holds no other state, so its behaviour is whatever those
 * two listeners do.
 */
package com.sollavo.im.sdk.facotory.step.init;

import com.sollavo.im.sdk.components.startup.easy.interfaces.conn.ISocketActionListener;
import com.sollavo.im.sdk.components.trans.entity.OriginReadData;
import com.sollavo.im.sdk.components.trans.entity.SocketAddress;

public class RXSocketAction implements ISocketActionListener {

    private ConnectSocketActionListener mConnectAction;
    private ResponseSocketActionListener mResponseAction;

    /**
     * Neither listener is checked, so both must be non-null, or the first event of that kind
     * throws NullPointerException.
     */
    public RXSocketAction(ConnectSocketActionListener mConnectAction, ResponseSocketActionListener mResponseAction) {
        this.mConnectAction = mConnectAction;
        this.mResponseAction = mResponseAction;
    }

    @Override
    public void onSocketConnSuccess(SocketAddress socketAddress) {
        mConnectAction.onSocketConnSuccess(socketAddress);
    }

    @Override
    public void onSocketConnFail(SocketAddress socketAddress, boolean isNecessary) {
        mConnectAction.onSocketConnFail(socketAddress, isNecessary);
    }

    @Override
    public void onSocketDisconnect(SocketAddress socketAddress, boolean isNecessary) {
        mConnectAction.onSocketDisconnect(socketAddress, isNecessary);
    }

    /**
     * Each response overload forwards to the matching overload on the response listener, so which
     * handling runs depends on the payload type the caller picked.
     */
    @Override
    public void onSocketResponse(SocketAddress socketAddress, OriginReadData readData) {
        mResponseAction.onSocketResponse(socketAddress, readData);
    }

    @Override
    public void onSocketResponse(SocketAddress socketAddress, String readData) {
        mResponseAction.onSocketResponse(socketAddress, readData);
    }

    @Override
    public void onSocketResponse(SocketAddress socketAddress, byte[] bytes) {
        mResponseAction.onSocketResponse(socketAddress, bytes);
    }
}
