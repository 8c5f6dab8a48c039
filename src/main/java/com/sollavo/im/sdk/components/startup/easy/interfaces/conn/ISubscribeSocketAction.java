/*
 * Adds or removes an ISocketActionListener from those receiving socket events.
 */
package com.sollavo.im.sdk.components.startup.easy.interfaces.conn;

public interface ISubscribeSocketAction {
    void subscribeSocketAction(ISocketActionListener listener);

    void unSubscribeSocketAction(ISocketActionListener listener);
}
