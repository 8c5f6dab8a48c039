/*
 * Sends raw bytes or a callback-tracked message, and each method returns an IConnectionManager so
 * calls can be chained.
 */
package com.sollavo.im.sdk.components.startup.easy.interfaces.conn;

import com.sollavo.im.sdk.components.trans.entity.basemsg.SuperCallbackSender;

public interface ISend {
    IConnectionManager upBytes(byte[] data);

    IConnectionManager upCallbackMessage(SuperCallbackSender sender);
}
