/*
 * Keeps one IConnectionManager per "ip:port" key in a process-wide singleton.
 * getConnection(address, options) creates and registers the connection on the first request for
 * that key, and on every call replaces its options. For TCP it also installs a switch listener, so
 * when that connection changes host its entry moves from the old key to the new one. Lookups and
 * removals by key or by address never create anything.
 */
package com.sollavo.im.sdk.components.startup.easy;

import com.sollavo.im.sdk.components.startup.easy.connection.tcp.TcpConnection;
import com.sollavo.im.sdk.components.startup.easy.interfaces.conn.IConnectionManager;
import com.sollavo.im.sdk.components.trans.entity.SocketAddress;
import com.sollavo.im.sdk.config.RXIMOptions2;
import com.sollavo.im.sdk.config.RXIMTransType;
import com.sollavo.im.sdk.facotory.step.init.ws.RXWSClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process's IM connections, one per address ("ip:port"). A new one is a WebSocket client when
 * the options ask for WEB_SOCKET, and a TCP connection otherwise.
 */
public class ConnectionHolder {
    private static final ConnectionHolder instance = new ConnectionHolder();

    private final Map<String, IConnectionManager> connections = new ConcurrentHashMap<>();

    public static ConnectionHolder getInstance() {
        return instance;
    }

    private static String key(SocketAddress address) {
        return address.getIp() + ":" + address.getPort();
    }

    /**
     * Synchronized so that two callers asking for the same new address cannot both create a
     * connection. The map is concurrent so that lookups by name and removals can skip the lock.
     */
    public synchronized IConnectionManager getConnection(SocketAddress address, RXIMOptions2 options) {
        IConnectionManager connection = connections.get(key(address));
        if (connection == null) {
            if (options.getCommunicationType() == RXIMTransType.CommunicationProtocol.WEB_SOCKET) {
                // The WebSocket client is built from the options alone and gets no switch
                // listener, so its entry stays under the address it was first requested with.
                connection = new RXWSClient(options);
            } else {
                TcpConnection tcp = new TcpConnection(address);
                tcp.setOnConnectionSwitchListener((manager, oldAddress, newAddress) -> {
                    // Locks the holder, as getConnection does, so moving the key cannot interleave
                    // with a lookup-and-create. A switch from host A to host B removes A's key and
                    // registers the same manager under B's.
                    synchronized (ConnectionHolder.this) {
                        connections.remove(key(oldAddress));
                        connections.put(key(newAddress), manager);
                    }
                });
                connection = tcp;
            }
            connections.put(key(address), connection);
        }
        // An existing connection is handed the caller's options too, so the options of the last
        // caller win.
        connection.setOptions(options);
        return connection;
    }

    /** The connection registered under "ip:port", or null. */
    public IConnectionManager getConnection(String uniqueName) {
        return connections.get(uniqueName);
    }

    public void removeConnection(SocketAddress address) {
        connections.remove(key(address));
    }

    public void removeConnection(String uniqueName) {
        connections.remove(uniqueName);
    }
}
