/*
 * Runs the SDK's socket session over a WebSocket. Library callbacks arrive on the client's own
 * thread and are re-posted to a main-thread Handler. There, open, close and error become
 * connection events, and each binary frame is wrapped in an OriginReadData for the response
 * listener. A self-rescheduling heartbeat on the same Handler sends the stored heartbeat bytes
 * while the socket is open. After disconnect(true), it also reconnects when it finds the socket
 * closed.
 */
package com.sollavo.im.sdk.facotory.step.init.ws;

import android.os.Handler;
import android.os.Looper;

import com.sollavo.im.sdk.components.startup.easy.connection.heartbeat.HeartManager;
import com.sollavo.im.sdk.components.startup.easy.interfaces.conn.IHeartManager;
import com.sollavo.im.sdk.components.trans.entity.OriginReadData;
import com.sollavo.im.sdk.config.RXIMOptions2;
import com.sollavo.im.sdk.facotory.step.init.ConnectSocketActionListener;
import com.sollavo.im.sdk.facotory.step.init.ResponseSocketActionListener;
import com.sollavo.im.sdk.utils.LG;

import java.net.URI;
import java.nio.ByteBuffer;

import org.java_websocket.handshake.ServerHandshake;

public class RXWSClient extends AbsWSClient {

    private ConnectSocketActionListener mConnectListener;
    private ResponseSocketActionListener mResponseListener;
    /**
     * Set only by disconnect and false by default, so the heartbeat does not reopen a closed
     * socket until disconnect(true) is called.
     */
    private boolean isNeedReconnect;

    private RXIMOptions2 mOptions;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private byte[] heartBeatData;

    public RXWSClient(RXIMOptions2 options) {
        super(URI.create(options.getSocketAddress().getIp()));
        this.mOptions = options;
        mConnectListener = new WSConnectSocketActionListener();
        mResponseListener = new WSResponseSocketActionListener();
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        LG.e("socket开启");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mConnectListener.onSocketConnSuccess(mOptions.getSocketAddress());
            }
        });
    }

    @Override
    public void onMessage(final ByteBuffer bytes) {
        super.onMessage(bytes);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                OriginReadData originReadData = new OriginReadData();
                originReadData.setOriginDataBytes(bytes.array());
                mResponseListener.onSocketResponse(mOptions.getSocketAddress(), originReadData);
            }
        });
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        LG.e("socket关闭");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mConnectListener.onSocketDisconnect(mOptions.getSocketAddress(), false);
            }
        });
    }

    @Override
    public void onError(final Exception ex) {
        LG.e("socket关闭 = " + ex.getMessage());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mConnectListener.onSocketConnFail(mOptions.getSocketAddress(), false);
            }
        });
    }

    // Sends the heartbeat while open, reconnects when closed if requested, and reschedules itself
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (isClosed()) {
                if (isNeedReconnect)
                    reconnect();
            } else {
                send(heartBeatData);
            }
            // The next beat is posted even after a reconnect. Reconnect clears pending beats
            // first, then this line re-arms the loop, so one chain keeps running at the configured
            // frequency, taken as milliseconds.
            mHandler.postDelayed(this, mOptions.getHeartbeatFreq());
        }
    };

    @Override
    public IHeartManager getHeartManager() {
        // A new adapter is built on each call; it maps start and stop onto this client's heartbeat
        // loop and ignores the listener argument.
        return new IHeartManager() {
            @Override
            public void startHeartbeat(byte[] data, HeartManager.HeartbeatListener listener) {
                startHeartBeats(data);
            }

            @Override
            public void stopHeartbeat() {
                stopHeartBeats();
            }

            @Override
            public void onReceiveHeartBeat() {

            }
        };
    }

    @Override
    public void reconnect() {
        mHandler.removeCallbacks(heartBeatRunnable);
        super.reconnect();
    }

    public void startHeartBeats(byte[] data) {
        this.heartBeatData = data;
        // The first beat goes out one full interval after this call, not immediately.
        mHandler.postDelayed(heartBeatRunnable, mOptions.getHeartbeatFreq());
    }

    public void stopHeartBeats() {
        mHandler.removeCallbacks(heartBeatRunnable);
    }

    @Override
    public void disconnect(boolean isNeedReconnect) {
        this.isNeedReconnect = isNeedReconnect;
        // The flag must be stored before closing, so the heartbeat loop sees it the next time it
        // finds the socket closed.
        closeConnection(-1, "关闭web-socket连接");
    }
}
