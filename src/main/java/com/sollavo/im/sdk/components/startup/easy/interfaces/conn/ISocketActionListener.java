package com.sollavo.im.sdk.components.startup.easy.interfaces.conn;

import com.sollavo.im.sdk.components.trans.entity.OriginReadData;
import com.sollavo.im.sdk.components.trans.entity.SocketAddress;

/**
 * Receives every socket event for an address. Responses come in three forms, and implementers must
 * define all three overloads. On failure or disconnect, isNeedReconnect says whether a reconnect
 * should follow.
 */
public interface ISocketActionListener {
    /**
     * 接收字符串
     *
     * @param socketAddress address
     * @param socketString  响应
     */
    void onSocketResponse(SocketAddress socketAddress, String socketString);

    /**
     * 接收byte字节
     *
     * @param socketAddress    address
     * @param originReadBuffer 响应
     */
    void onSocketResponse(SocketAddress socketAddress, byte[] originReadBuffer);

    /**
     * 接收消息
     *
     * @param socketAddress address
     * @param originReadData response
     */
    void onSocketResponse(SocketAddress socketAddress, OriginReadData originReadData);

    /**
     * 连接成功
     *
     * @param socketAddress address
     */
    void onSocketConnSuccess(SocketAddress socketAddress);

    /**
     * 连接失败
     *
     * @param socketAddress     address
     * @param isNeedReconnect 是否需要重连
     */
    void onSocketConnFail(SocketAddress socketAddress, boolean isNeedReconnect);

    /**
     * 连接中断
     *
     * @param socketAddress address
     * @param isNeedReconnect 是否需要重连
     */
    void onSocketDisconnect(SocketAddress socketAddress, boolean isNeedReconnect);
}
