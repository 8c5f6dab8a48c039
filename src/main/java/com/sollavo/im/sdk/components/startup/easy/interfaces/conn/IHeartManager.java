/*
 * Heartbeat control: start sending the given bytes with a listener, record received heartbeats,
 * and stop.
 */
package com.sollavo.im.sdk.components.startup.easy.interfaces.conn;

import com.sollavo.im.sdk.components.startup.easy.connection.heartbeat.HeartManager;

public interface IHeartManager {
    /**
     * 发送心跳
     */
    void startHeartbeat(byte[] data, HeartManager.HeartbeatListener listener);

    void onReceiveHeartBeat();

    void stopHeartbeat();
}
