/*
 * Reacts to socket connection events from the transport layer. On success it sends a handshake map
 * built from the stored login arguments. On success, failure and disconnect it resets the protocol
 * sequence id. Each event is then forwarded to the engine's connect observer, if one is
 * registered, with the address's ip and port.
 */
package com.sollavo.im.sdk.facotory.step.init;

import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.components.startup.easy.interfaces.conn.SocketActionListener;
import com.sollavo.im.sdk.components.trans.IRXConnectObserver;
import com.sollavo.im.sdk.components.trans.entity.SocketAddress;
import com.sollavo.im.sdk.components.trans.handler.connect.TransConnectRequestStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * 监听内部连接的回调
 */
public class ConnectSocketActionListener extends SocketActionListener {

    @Override
    public void onSocketConnSuccess(SocketAddress address) {
        // The superclass handler runs first on every event, before any engine state is touched
        // here.
        super.onSocketConnSuccess(address);
        //链接成功后初始化请求因子
        sendBeginningMessage();
        // The sequence counter restarts on every connect, fail and disconnect, so message
        // numbering starts afresh for each connection attempt.
        RXIMEngine.getInstance()
                .getCurrentSetting()
                .resetProtoSeqID();
        IRXConnectObserver observer = RXIMEngine.getInstance().getConnectObserver();
        if (observer != null) {
            observer.onConnectSuccess(address.getIp(), address.getPort());
        }
    }

    @Override
    public void onSocketConnFail(SocketAddress address, boolean isNeedReconnect) {
        super.onSocketConnFail(address, isNeedReconnect);
        RXIMEngine.getInstance()
                .getCurrentSetting()
                .resetProtoSeqID();

        IRXConnectObserver observer =
                RXIMEngine.getInstance()
                        .getConnectObserver();
        // Failure is reported with code -1 and a generic message; nothing is reported when the
        // address is null.
        if (observer != null && address != null) {
            observer.onConnectFail(address.getIp(), address.getPort(), -1, "未知 - 连接失败");
        }

    }

    @Override
    public void onSocketDisconnect(SocketAddress address, boolean isNeedReconnect) {
        super.onSocketDisconnect(address, isNeedReconnect);
        RXIMEngine.getInstance()
                .getCurrentSetting()
                .resetProtoSeqID();
        if (RXIMEngine.getInstance()
                .getConnectObserver() != null && address != null) {
            RXIMEngine.getInstance()
                      .getConnectObserver()
                      .onConnectDisconnect(address.getIp(), address.getPort(), -1, "未知 - 与服务断开连接");
        }
    }

    /**
     * Sends nothing unless the engine confirms that the required login arguments are present.
     * Otherwise it fills the handshake map from the current settings' login arguments and passes
     * it to a connect request strategy that has no callback.
     */
    private void sendBeginningMessage() {
        if (RXIMEngine.getInstance()
                .checkNecessaryArgs()) {
            Map<String, Object> map = new HashMap<>();
            map.put("open_id", RXIMEngine.getInstance()
                    .getCurrentSetting()
                    .getNecessaryArgs()
                    .getOpenID()); //用户id
            // Seconds by integer division, e.g. 12345678 ms becomes 12345.
            map.put("time", System.currentTimeMillis() / 1000);
            map.put("raw_sign", RXIMEngine.getInstance()
                    .getCurrentSetting()
                    .getNecessaryArgs()
                    .getSecret()); /*app 密钥*/
            map.put("app_id", RXIMEngine.getInstance()
                    .getCurrentSetting()
                    .getNecessaryArgs()
                    .getAppID());
            map.put("device_id", RXIMEngine.getInstance()
                    .getCurrentSetting()
                    .getNecessaryArgs()
                    .getDeviceCode());

            map.put("product_id", RXIMEngine.getInstance()
                    .getCurrentSetting()
                    .getNecessaryArgs()
                    .getProductID());
            map.put("chanel_id", RXIMEngine.getInstance()
                    .getCurrentSetting()
                    .getNecessaryArgs()
                    .getChanelID());
            map.put("cp_id", RXIMEngine.getInstance()
                    .getCurrentSetting()
                    .getNecessaryArgs()
                    .getCpID());

            // Built with null and processed with a null second argument, so no result comes back
            // to this listener.
            TransConnectRequestStrategy connectRequest = new TransConnectRequestStrategy(null);
            connectRequest.process(map, null);
        }
    }
}
