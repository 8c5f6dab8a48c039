/*
 * Keeps one connection alive with a heartbeat that counts unanswered beats. startHeartbeat stores
 * the frame and the listener and resets the count. If no schedule is running, it starts a
 * fixed-delay task that uses the options' heartbeat frequency as both first delay and period. Each
 * beat either sends the frame and raises lost, or, once lost has reached the limit, resets it and
 * calls disconnect(true). A response the listener recognises resets lost. A failed connect or a
 * disconnect cancels the schedule, and the next startHeartbeat makes a new one.
 */
package com.sollavo.im.sdk.components.startup.easy.connection.heartbeat;

import com.sollavo.im.sdk.components.startup.easy.interfaces.conn.IConnectionManager;
import com.sollavo.im.sdk.components.startup.easy.interfaces.conn.IHeartManager;
import com.sollavo.im.sdk.components.startup.easy.interfaces.conn.SocketActionListener;
import com.sollavo.im.sdk.components.trans.entity.OriginReadData;
import com.sollavo.im.sdk.components.trans.entity.SocketAddress;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Sends the heartbeat frame every heartbeat interval on its own thread. Each beat counts as lost
 * until a frame that the listener takes for a server heartbeat comes in; too many lost beats
 * disconnect with a reconnect. It stops when the connection drops and starts again with the next
 * startHeartbeat.
 */
public class HeartManager extends SocketActionListener implements IHeartManager {

    /**
     * Judges each received frame; only frames it accepts reset the lost count.
     */
    public interface HeartbeatListener {
        boolean isServerHeartbeat(OriginReadData originReadData);
    }

    private final IConnectionManager manager;
    /**
     * One executor serves the object for its whole life. stopHeartbeat cancels only the schedule,
     * so the same thread carries the next start's beats.
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "HeartManager");
        thread.setDaemon(true);
        return thread;
    });
    private ScheduledFuture<?> beats;
    private volatile byte[] data;
    private volatile HeartbeatListener listener;
    private volatile int lost;

    public HeartManager(IConnectionManager manager) {
        this.manager = manager;
        // Subscribing in the constructor means the manager hears responses and drops from the
        // moment it exists.
        manager.subscribeSocketAction(this);
    }

    @Override
    public synchronized void startHeartbeat(byte[] data, HeartbeatListener listener) {
        this.data = data;
        this.listener = listener;
        lost = 0;
        // A start while beats are already scheduled only swaps the frame and the listener and
        // resets lost. The frequency is read only when a new schedule is made.
        if (beats == null) {
            long freq = manager.getOptions().getHeartbeatFreq();
            beats = timer.scheduleWithFixedDelay(this::beat, freq, freq, TimeUnit.MILLISECONDS);
        }
    }

    private void beat() {
        int maxLost = manager.getOptions().getMaxHeartbeatLoseTimes();
        // A limit of -1 turns disconnecting off. With a limit of 3 and period t, beats are sent at
        // t, 2t and 3t (lost 1, 2, 3). If no server heartbeat arrives, the beat at 4t finds lost
        // at 3 and disconnects instead of sending.
        if (maxLost != -1 && lost >= maxLost) {
            lost = 0;
            manager.disconnect(true);
            return;
        }
        lost++;
        manager.upBytes(data);
    }

    @Override
    public void onReceiveHeartBeat() {
        lost = 0;
    }

    @Override
    public synchronized void stopHeartbeat() {
        if (beats != null) {
            // cancel(false) lets a beat that is already running finish rather than interrupting
            // it.
            beats.cancel(false);
            beats = null;
        }
    }

    @Override
    public void onSocketResponse(SocketAddress socketAddress, OriginReadData originReadData) {
        // Copies the volatile field once, so a concurrent startHeartbeat cannot swap the listener
        // between the null check and the call.
        HeartbeatListener current = listener;
        if (current != null && current.isServerHeartbeat(originReadData)) {
            onReceiveHeartBeat();
        }
    }

    @Override
    public void onSocketConnFail(SocketAddress socketAddress, boolean isNeedReconnect) {
        stopHeartbeat();
    }

    @Override
    public void onSocketDisconnect(SocketAddress socketAddress, boolean isNeedReconnect) {
        stopHeartbeat();
    }
}
