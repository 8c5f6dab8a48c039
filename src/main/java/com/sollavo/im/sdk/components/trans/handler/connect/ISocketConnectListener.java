/*
 * Receives socket connection outcomes: success, failure with a retry flag, and disconnects flagged
 * as user-closed or not.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

import com.sollavo.im.sdk.components.trans.entity.SocketAddress;

public interface ISocketConnectListener {

    /**
     * 连接成功
     */
    void onSocketConnSuccess(SocketAddress address);


    /**
     * 连接失败
     */
    void onSocketConnFail(SocketAddress address, boolean needRetry);

    void onSocketDisconnect(SocketAddress address, boolean isUserClose);


}
