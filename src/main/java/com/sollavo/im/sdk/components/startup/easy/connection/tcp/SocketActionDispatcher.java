/*
 * Posts every socket event of one TcpConnection to the main looper and delivers it to each
 * listener in subscription order. The running flag is checked when an event runs, not when it is
 * posted. startDispatchThread sets it at once, while stopDispatchThread posts the change, so
 * events queued before the stop are still delivered and later ones are dropped. Because the
 * listener list is copy-on-write, subscribing or unsubscribing during delivery affects only later
 * events.
 */
package com.sollavo.im.sdk.components.startup.easy.connection.tcp;

import android.os.Handler;
import android.os.Looper;

import com.sollavo.im.sdk.components.startup.easy.interfaces.conn.ISocketActionDispatch;
import com.sollavo.im.sdk.components.startup.easy.interfaces.conn.ISocketActionListener;
import com.sollavo.im.sdk.components.trans.entity.OriginReadData;
import com.sollavo.im.sdk.components.trans.entity.SocketAddress;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers the socket events of one connection to its listeners on the main looper, in the
 * order they happened. Listeners may subscribe and unsubscribe while an event is delivered.
 */
public class SocketActionDispatcher implements ISocketActionDispatch {
    public static final String ACTION_CONN_SUCCESS = "action_conn_success";
    public static final String ACTION_CONN_FAIL = "action_conn_fail";
    public static final String ACTION_DISCONNECTION = "action_disconnection";
    public static final String ACTION_READ_COMPLETE = "action_read_complete";

    /**
     * Iteration walks a snapshot, so a listener that unsubscribes while an event is delivered
     * still receives that event.
     */
    private final List<ISocketActionListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TcpConnection connection;
    private volatile boolean running;

    public SocketActionDispatcher(TcpConnection connection) {
        this.connection = connection;
    }

    @Override
    public void dispatchAction(String action) {
        dispatchAction(action, null);
    }

    /** serializable: the need-reconnect Boolean of a failure or disconnect, or the frame read. */
    @Override
    public void dispatchAction(String action, Serializable serializable) {
        // The address is read on the calling thread, so an event reports the host of the moment it
        // happened even if switchHost changes the address before delivery.
        SocketAddress address = connection.getAddress();
        handler.post(() -> {
            if (!running) {
                return;
            }
            for (ISocketActionListener listener : listeners) {
                // An action string that matches no case does nothing. A null action would throw
                // NullPointerException, since switch on a String calls hashCode.
                switch (action) {
                    case ACTION_CONN_SUCCESS:
                        listener.onSocketConnSuccess(address);
                        break;
                    case ACTION_CONN_FAIL:
                        // The payload must be a non-null Boolean for failures and disconnects and
                        // OriginReadData for reads. Otherwise the cast or the unboxing throws on
                        // the main thread.
                        listener.onSocketConnFail(address, (Boolean) serializable);
                        break;
                    case ACTION_DISCONNECTION:
                        listener.onSocketDisconnect(address, (Boolean) serializable);
                        break;
                    case ACTION_READ_COMPLETE:
                        listener.onSocketResponse(address, (OriginReadData) serializable);
                        break;
                }
            }
        });
    }

    @Override
    public void subscribe(ISocketActionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unsubscribe(ISocketActionListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void startDispatchThread() {
        running = true;
    }

    @Override
    public void stopDispatchThread() {
        // Posting the stop queues it behind events already posted, so those still reach listeners
        // before delivery stops.
        handler.post(() -> running = false);
    }
}
