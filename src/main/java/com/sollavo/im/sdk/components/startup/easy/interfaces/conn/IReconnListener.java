/*
 * Binds a listener to one IConnectionManager with attach and releases it with detach.
 */
package com.sollavo.im.sdk.components.startup.easy.interfaces.conn;

public interface IReconnListener {
    void attach(IConnectionManager connectionManager);

    void detach();
}
