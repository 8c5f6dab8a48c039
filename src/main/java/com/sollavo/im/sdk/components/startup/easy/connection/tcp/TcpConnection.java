/*
 * Runs one TCP connection through DISCONNECTED, CONNECTING and CONNECTED. connect checks the
 * address, moves to CONNECTING, creates the HeartManager once, attaches the options' reconnection
 * manager and starts event delivery, then opens the socket on a single daemon worker. A successful
 * open installs a TcpIOManager and reports CONN_SUCCESS; an IOException reverts to DISCONNECTED
 * and reports CONN_FAIL with reconnect true. disconnect closes the IO and the socket and reports
 * DISCONNECTION. Status, socket and IO change under the object's monitor, but events leave outside
 * it. setOptions must come before connect, because connect and open read the options without a
 * null check.
 */
package com.sollavo.im.sdk.components.startup.easy.connection.tcp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sollavo.im.sdk.components.startup.easy.callback.SuperCallBack;
import com.sollavo.im.sdk.components.startup.easy.connection.heartbeat.HeartManager;
import com.sollavo.im.sdk.components.startup.easy.interfaces.config.IConnectionSwitchListener;
import com.sollavo.im.sdk.components.startup.easy.interfaces.conn.IConnectionManager;
import com.sollavo.im.sdk.components.startup.easy.interfaces.conn.IHeartManager;
import com.sollavo.im.sdk.components.startup.easy.interfaces.conn.ISocketActionListener;
import com.sollavo.im.sdk.components.trans.entity.SocketAddress;
import com.sollavo.im.sdk.components.trans.entity.basemsg.SuperCallbackSender;
import com.sollavo.im.sdk.config.RXIMOptions2;
import com.sollavo.im.sdk.exception.NotNullException;
import com.sollavo.im.sdk.utils.LG;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The IM connection over TCP. connect() returns at once and connects on a background thread
 * within the connect timeout; its events reach the subscribed listeners on the main looper.
 * disconnect(true) leaves the reconnection manager to connect again, disconnect(false) stops
 * the IO, the heartbeat and the reconnection.
 */
public class TcpConnection implements IConnectionManager {
    public static final int DISCONNECTED = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;

    /**
     * One worker thread means opens run one at a time, in the order connect queued them.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "TcpConnection");
        thread.setDaemon(true);
        return thread;
    });
    private final SocketActionDispatcher dispatcher = new SocketActionDispatcher(this);
    /**
     * Volatile because switchHost writes it without the lock while the worker and the dispatcher
     * read it.
     */
    private volatile SocketAddress address;
    private volatile RXIMOptions2 options;
    private volatile int status = DISCONNECTED;
    /**
     * socket and io are only read or written while holding this object's monitor.
     */
    private Socket socket;
    private TcpIOManager io;
    private HeartManager heartManager;
    private IConnectionSwitchListener switchListener;

    public TcpConnection(SocketAddress address) {
        this.address = address;
    }

    public SocketAddress getAddress() {
        return address;
    }

    public void setOnConnectionSwitchListener(IConnectionSwitchListener listener) {
        switchListener = listener;
    }

    void dispatch(String action, Serializable data) {
        dispatcher.dispatchAction(action, data);
    }

    @Override
    public synchronized void connect() {
        // A missing address or ip throws rather than returning, so callers must set an address
        // before connecting.
        if (address == null || address.getIp() == null) {
            throw new NotNullException("no address to connect to");
        }
        // Only a disconnected connection starts a connect. A call while connecting or connected is
        // ignored, so repeated reconnect attempts cannot open two sockets.
        if (status != DISCONNECTED) {
            return;
        }
        status = CONNECTING;
        if (heartManager == null) {
            heartManager = new HeartManager(this);
        }
        // Attached before the open is queued, so it is in place before this attempt's outcome is
        // dispatched.
        options.getReconnectionManager().attach(this);
        dispatcher.startDispatchThread();
        // The address is captured here, so a switchHost during the open does not change the host
        // being opened. The new address applies from the next connect.
        SocketAddress target = address;
        worker.execute(() -> open(target));
    }

    private void open(SocketAddress target) {
        Socket opened = new Socket();
        try {
            // Blocks the worker for up to the connect timeout in milliseconds; per the Socket API,
            // 0 means wait without limit. Disabling Nagle's algorithm sends small frames such as
            // heartbeats at once.
            opened.connect(new InetSocketAddress(target.getIp(), target.getPort()), options.getConnectTimeout());
            opened.setTcpNoDelay(true);
            synchronized (this) {
                // If a disconnect ran while the socket was opening, status is no longer
                // CONNECTING. The fresh socket is then closed and no success is reported.
                if (status != CONNECTING) {
                    opened.close();
                    return;
                }
                socket = opened;
                io = new TcpIOManager(this, opened.getInputStream(), opened.getOutputStream(), options);
                status = CONNECTED;
                // IO starts under the same lock that sets CONNECTED, and upBytes takes that lock,
                // so a send never sees CONNECTED before io exists.
                io.startIO();
            }
            dispatch(SocketActionDispatcher.ACTION_CONN_SUCCESS, null);
        } catch (IOException e) {
            LG.e("connect to " + target + " failed: " + e);
            synchronized (this) {
                status = DISCONNECTED;
            }
            // A failed open always asks for a reconnect, which schedules DefaultReConnection's
            // next attempt.
            dispatch(SocketActionDispatcher.ACTION_CONN_FAIL, true);
        }
    }

    @Override
    public void disconnect(boolean isNeedReconnect) {
        synchronized (this) {
            // disconnect(true) on a connection that is already down does nothing, so repeated
            // drops report once. disconnect(false) always closes and reports, which also shuts
            // down a pending reconnect cycle.
            if (status == DISCONNECTED && isNeedReconnect) {
                return;
            }
            status = DISCONNECTED;
            if (io != null) {
                io.closeIO();
                io = null;
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                socket = null;
            }
        }
        // The heartbeat is stopped directly only for a final disconnect. With reconnect, the
        // HeartManager stops itself when this DISCONNECTION event reaches it.
        if (!isNeedReconnect && heartManager != null) {
            heartManager.stopHeartbeat();
        }
        dispatch(SocketActionDispatcher.ACTION_DISCONNECTION, isNeedReconnect);
    }

    @Override
    public int getConnectionStatus() {
        return status;
    }

    /** True when the network is up and this connection is down. */
    @Override
    public boolean isConnectViable() {
        // Without a context, network state is not checked and only the status decides.
        Context context = options.getNecessaryArgs() == null ? null : options.getNecessaryArgs().getContext();
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                return false;
            }
        }
        // For example, an active network while CONNECTING gives false.
        return status == DISCONNECTED;
    }

    @Override
    public void switchHost(SocketAddress socketAddress) {
        // Only the stored address changes. An open socket is left alone, and the new host is used
        // from the next connect. The listener lets ConnectionHolder move the registry key.
        SocketAddress old = address;
        address = socketAddress;
        if (switchListener != null) {
            switchListener.onSwitchConnectionInfo(this, old, socketAddress);
        }
    }

    @Override
    public synchronized InputStream getInputStream() {
        try {
            // An IOException is reported as null, the same as having no socket, so callers must
            // handle null.
            return socket == null ? null : socket.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public synchronized OutputStream getOutStream() {
        try {
            return socket == null ? null : socket.getOutputStream();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public IHeartManager getHeartManager() {
        return heartManager;
    }

    @Override
    public void subscribeSocketAction(ISocketActionListener listener) {
        dispatcher.subscribe(listener);
    }

    @Override
    public void unSubscribeSocketAction(ISocketActionListener listener) {
        dispatcher.unsubscribe(listener);
    }

    @Override
    public IConnectionManager setOptions(RXIMOptions2 options) {
        this.options = options;
        return this;
    }

    @Override
    public RXIMOptions2 getOptions() {
        return options;
    }

    /** Sends data when connected; otherwise it is dropped. */
    @Override
    public synchronized IConnectionManager upBytes(byte[] data) {
        // While connecting or disconnected the bytes are dropped. HeartManager still counts such a
        // beat as lost, since it raises the count before calling here.
        if (status == CONNECTED && io != null) {
            io.sendBytes(data);
        }
        return this;
    }

    @Override
    public IConnectionManager upCallbackMessage(SuperCallbackSender sender) {
        return this;
    }

    @Override
    public void onCallBack(SuperCallBack superCallBack) {
    }
}
