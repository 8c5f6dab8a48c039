/*
 * Observes login results as a status mapper plus a Throwable, and connection success, disconnect
 * or failure with host, port, status code and message.
 */
package com.sollavo.im.sdk.components.trans;

import com.sollavo.im.sdk.config.RXIMStatusMapper;

public interface IRXConnectObserver {

    void onLoginResult(RXIMStatusMapper result, Throwable throwable);

    void onConnectSuccess(String ipAddress, int port);

    void onConnectDisconnect(String ipAddress, int port, int statusCode, String errorMessage);

    void onConnectFail(String ipAddress, int port, int statusCode, String errorMessage);
}
