/*
 * Joins the subscribe, options, send and callback contracts into the single interface through
 * which a connection is driven, and exposes its raw streams and heartbeat manager.
 */
package com.sollavo.im.sdk.components.startup.easy.interfaces.conn;

import com.sollavo.im.sdk.components.startup.easy.interfaces.callback.ICallBack;
import com.sollavo.im.sdk.components.startup.easy.interfaces.config.IOptions;
import com.sollavo.im.sdk.components.trans.entity.SocketAddress;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * One IM connection: connect, send, listen and disconnect (with or without a reconnect after).
 */
public interface IConnectionManager extends ISubscribeSocketAction, IOptions<IConnectionManager>, ISend, ICallBack {
    void connect();

    /**
     * The TCP reader and writer call this with true when their stream fails, so a broken socket
     * leads to a reconnect.
     */
    void disconnect(boolean isNeedReconnect);

    int getConnectionStatus();

    boolean isConnectViable();

    void switchHost(SocketAddress socketAddress);

    InputStream getInputStream();

    OutputStream getOutStream();

    IHeartManager getHeartManager();
}
