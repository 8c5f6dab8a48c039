/*
 * Tells the framing layer how to size V2 packets. The header has a fixed length of 18, and the
 * body length is decoded from the header bytes by HeaderDecor. Each instance creates one
 * HeaderDecor and reuses it for every getBodyLength call.
 */
package com.sollavo.im.sdk.config;

import com.sollavo.im.sdk.components.startup.easy.interfaces.config.IMessageProtocol;
import com.sollavo.im.sdk.components.trans.handler.connect.HeaderDecor;
import com.sollavo.im.sdk.components.trans.handler.connect.IHeaderDecor;

import java.nio.ByteOrder;

/**
 * V2版本的包头解析处理配置
 */
public class RXMessageProtocolV2 implements IMessageProtocol {

    private IHeaderDecor headerDecor;

    public RXMessageProtocolV2() {
        headerDecor = new HeaderDecor();
    }

    @Override
    public int getBodyLength(byte[] header, ByteOrder byteOrder) {

        // A null header reports a zero-length body instead of throwing. byteOrder is not consulted
        // here, because HeaderDecor alone decides how the payload length is read.
        if (null == header) return 0;
        return headerDecor.loadHeader(header).getPayloadLength();
    }

    @Override
    public int getHeaderLength() {
        return 18;
    }
}
