/*
 * Defines framing: a fixed header length, and a body length read from header bytes.
 */
package com.sollavo.im.sdk.components.startup.easy.interfaces.config;

import java.nio.ByteOrder;

public interface IMessageProtocol {

    /**
     * 数据长度(byte数组)
     */
    int getBodyLength(byte[] header, ByteOrder order);

    int getHeaderLength();
}
