/*
 * The three onSocketResponse overloads differ only in the form the reply takes: text, raw bytes or
 * a whole read frame. Overriding one of them does not route replies of the other forms to it, so a
 * subclass must override the form it is actually handed.
 */
package com.sollavo.im.sdk.components.startup.easy.interfaces.conn;

import com.sollavo.im.sdk.components.trans.entity.OriginReadData;
import com.sollavo.im.sdk.components.trans.entity.SocketAddress;

/**
 * A socket listener whose methods do nothing, for subclasses to override the ones they need.
 */
public abstract class SocketActionListener implements ISocketActionListener {
    @Override
    public void onSocketResponse(SocketAddress socketAddress, String socketString) {
    }

    @Override
    public void onSocketResponse(SocketAddress socketAddress, byte[] originReadBuffer) {
    }

    @Override
    public void onSocketResponse(SocketAddress socketAddress, OriginReadData originReadData) {
    }

    @Override
    public void onSocketConnSuccess(SocketAddress socketAddress) {
    }

    /**
     * isNeedReconnect tells the listener whether a new connection attempt follows the failure.
     */
    @Override
    public void onSocketConnFail(SocketAddress socketAddress, boolean isNeedReconnect) {
    }

    /**
     * For a drop caused by a TCP read or write error, this flag is true.
     */
    @Override
    public void onSocketDisconnect(SocketAddress socketAddress, boolean isNeedReconnect) {
    }
}
