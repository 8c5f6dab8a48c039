/*
 * Delivers named socket actions, optionally with a Serializable payload, to subscribed listeners,
 * using a dispatch thread that is started and stopped explicitly.
 */
package com.sollavo.im.sdk.components.startup.easy.interfaces.conn;

import java.io.Serializable;

public interface ISocketActionDispatch {
    void dispatchAction(String action);

    void dispatchAction(String action, Serializable serializable);

    void subscribe(ISocketActionListener listener);

    void unsubscribe(ISocketActionListener listener);

    void startDispatchThread();

    void stopDispatchThread();
}
