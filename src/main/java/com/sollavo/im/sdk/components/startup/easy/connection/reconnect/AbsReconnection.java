/*
 * Base for reconnection strategies that listen to socket events from one IConnectionManager at a
 * time. attach subscribes this listener and detach unsubscribes it, with isDetach recording which
 * state holds. Subclasses report whether a reconnect is under way, and raw read-data responses are
 * ignored here.
 */
package com.sollavo.im.sdk.components.startup.easy.connection.reconnect;

import com.sollavo.im.sdk.components.startup.easy.interfaces.conn.IConnectionManager;
import com.sollavo.im.sdk.components.startup.easy.interfaces.conn.IReconnListener;
import com.sollavo.im.sdk.components.startup.easy.interfaces.conn.SocketActionListener;
import com.sollavo.im.sdk.components.trans.entity.OriginReadData;
import com.sollavo.im.sdk.components.trans.entity.SocketAddress;

public abstract class AbsReconnection extends SocketActionListener implements IReconnListener {
    protected boolean isDetach;
    protected IConnectionManager connectionManager;

    @Override
    public synchronized void attach(IConnectionManager connectionManager) {
        // isDetach starts false, so even the first attach calls detach, where the null check skips
        // unsubscribing; later calls drop the old manager's subscription.
        if (!isDetach) detach();
        isDetach = false;
        this.connectionManager = connectionManager;
        this.connectionManager.subscribeSocketAction(this);
    }

    @Override
    public synchronized void detach() {
        isDetach = true;
        if (connectionManager != null)
            connectionManager.unSubscribeSocketAction(this);
    }

    /**
     * 判断当前是否处于重连状态
     */
    public abstract boolean isReconning();

    @Override
    public void onSocketResponse(SocketAddress socketAddress, OriginReadData originReadData) {

    }
}
