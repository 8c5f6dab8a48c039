/*
 * Adapts the java_websocket WebSocketClient to the SDK's connection-manager and send interfaces.
 * Outgoing bytes go straight to the client's binary send. The other interface members here do
 * nothing or return null, 0 or false, and the socket lifecycle callbacks are empty. Subclasses
 * such as RXWSClient supply the real open, message, close and error handling.
 */
package com.sollavo.im.sdk.facotory.step.init.ws;

import com.sollavo.im.sdk.components.startup.easy.callback.SuperCallBack;
import com.sollavo.im.sdk.components.startup.easy.interfaces.conn.IConnectionManager;
import com.sollavo.im.sdk.components.startup.easy.interfaces.conn.ISend;
import com.sollavo.im.sdk.components.startup.easy.interfaces.conn.ISocketActionListener;
import com.sollavo.im.sdk.components.trans.entity.SocketAddress;
import com.sollavo.im.sdk.components.trans.entity.basemsg.SuperCallbackSender;
import com.sollavo.im.sdk.config.RXIMOptions2;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public abstract class AbsWSClient extends WebSocketClient implements IConnectionManager, ISend {

    /**
     * The URI is handed to WebSocketClient unchanged; no connection is opened until connect is
     * called on the client.
     */
    public AbsWSClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public IConnectionManager setOptions(RXIMOptions2 options) {
        return null;
    }

    @Override
    public int getConnectionStatus() {
        return 0;
    }

    @Override
    public void switchHost(SocketAddress socketAddress) {

    }

    @Override
    public void onCallBack(SuperCallBack callBack) {

    }

    @Override
    public IConnectionManager upCallbackMessage(SuperCallbackSender superCallbackSender) {
        return null;
    }

    @Override
    public boolean isConnectViable() {
        return false;
    }

    @Override
    public void subscribeSocketAction(ISocketActionListener listener) {

    }

    @Override
    public void unSubscribeSocketAction(ISocketActionListener listener) {

    }

    /**
     * Sends the array as one binary frame through WebSocketClient.send and returns this so calls
     * can be chained; if the socket is not open, the library's send throws its not-connected
     * exception.
     */
    @Override
    public IConnectionManager upBytes(byte[] bytes) {
        send(bytes);
        return this;
    }

    @Override
    public RXIMOptions2 getOptions() {
        return null;
    }

    @Override
    public InputStream getInputStream() {
        return null;
    }

    @Override
    public OutputStream getOutStream() {
        return null;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {

    }
}
