/*
 * Receives data read from a socket address, either as OriginReadData or as a string.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

import com.sollavo.im.sdk.components.trans.entity.OriginReadData;
import com.sollavo.im.sdk.components.trans.entity.SocketAddress;

public interface ISocketResponseListener {

    void onSocketResponse(SocketAddress address, OriginReadData data);

    void onSocketResponse(SocketAddress address, String data);
}
