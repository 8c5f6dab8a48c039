/*
 * Notified when a connection manager moves from one socket address to another, receiving the
 * manager plus both addresses.
 */
package com.sollavo.im.sdk.components.startup.easy.interfaces.config;

import com.sollavo.im.sdk.components.startup.easy.interfaces.conn.IConnectionManager;
import com.sollavo.im.sdk.components.trans.entity.SocketAddress;

public interface IConnectionSwitchListener {
    void onSwitchConnectionInfo(IConnectionManager manager, SocketAddress oldAddress, SocketAddress newAddress);
}
