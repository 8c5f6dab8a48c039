package com.sollavo.im.sdk.components.trans.entity;

/**
 * Where the IM socket connects: host and port (for WebSocket, ip holds the whole ws:// URI), and
 * the address to fall back on.
 */
public class SocketAddress {
    private final String ip;
    private final int port;
    private SocketAddress backupAddress;

    public SocketAddress(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public SocketAddress getBackupAddress() {
        return backupAddress;
    }

    public void setBackupAddress(SocketAddress backupAddress) {
        this.backupAddress = backupAddress;
    }

    @Override
    public String toString() {
        return ip + ":" + port;
    }
}
