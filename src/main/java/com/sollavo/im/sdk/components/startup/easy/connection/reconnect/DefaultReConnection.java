/*
 * Reacts to the events of the connection it is attached to; isDetach and connectionManager come
 * from AbsReconnection. A failure or drop that asks for a reconnect schedules one attempt after
 * RECONNECT_INTERVAL on a daemon executor made on first need. The attempt counts a failure, may
 * switch host, and calls connect, so a further failure event schedules the next try. A successful
 * connect resets the count and shuts the executor down; a failure or drop without reconnect only
 * shuts it down.
 */
package com.sollavo.im.sdk.components.startup.easy.connection.reconnect;

import com.sollavo.im.sdk.components.trans.entity.SocketAddress;
import com.sollavo.im.sdk.config.RXIMDefaultConfig;
import com.sollavo.im.sdk.utils.LG;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Connects again after a drop or a failed connect that asks for it, every reconnect interval,
 * until a connect succeeds or a drop without reconnect comes. After every RECONNECT_COUNT failures
 * in a row it switches to the backup address when there is one.
 */
public class DefaultReConnection extends AbsReconnection {
    private ScheduledExecutorService timer;
    private int failures;

    @Override
    public synchronized boolean isReconning() {
        // True from the first schedule until shutDown, including the waits between attempts.
        return timer != null;
    }

    private synchronized void schedule(SocketAddress address) {
        // A detached instance, or one with no connection manager, schedules nothing.
        if (isDetach || connectionManager == null) {
            return;
        }
        if (timer == null) {
            timer = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "DefaultReConnection");
                thread.setDaemon(true);
                return thread;
            });
        }
        timer.schedule(() -> reconnect(address), RXIMDefaultConfig.RECONNECT_INTERVAL, TimeUnit.MILLISECONDS);
    }

    private void reconnect(SocketAddress address) {
        synchronized (this) {
            if (isDetach || timer == null) {
                return;
            }
            // failures counts attempts in a row. Only a successful connect clears it.
            failures++;
            SocketAddress backup = address == null ? null : address.getBackupAddress();
            // With RECONNECT_COUNT 3, attempts 3, 6, 9 and so on switch host. The backup is given
            // the current address as its own backup, so switches alternate A to B, then B to A.
            // The identity check stops an address from switching to itself.
            if (failures % RXIMDefaultConfig.RECONNECT_COUNT == 0 && backup != null && backup != address) {
                backup.setBackupAddress(address);
                connectionManager.switchHost(backup);
            }
        }
        LG.i("reconnect, try " + failures);
        // connect is called outside the lock, so its work does not run while holding this monitor.
        connectionManager.connect();
    }

    public synchronized void shutDown() {
        if (timer != null) {
            // shutdownNow drops a pending attempt. Setting timer to null makes an attempt that is
            // already running return at its check.
            timer.shutdownNow();
            timer = null;
        }
    }

    @Override
    public void onSocketConnSuccess(SocketAddress socketAddress) {
        synchronized (this) {
            failures = 0;
        }
        shutDown();
    }

    @Override
    public void onSocketConnFail(SocketAddress socketAddress, boolean isNeedReconnect) {
        if (isNeedReconnect) {
            schedule(socketAddress);
        } else {
            shutDown();
        }
    }

    @Override
    public void onSocketDisconnect(SocketAddress socketAddress, boolean isNeedReconnect) {
        // A drop is handled exactly like a failed connect, with the same reconnect flag.
        onSocketConnFail(socketAddress, isNeedReconnect);
    }
}
