/*
 * Parses the leading bytes of a raw frame into a ProtocolHeader.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

import com.sollavo.im.sdk.components.trans.entity.ProtocolHeader;

public interface IHeaderDecor {
    ProtocolHeader loadHeader(byte[] header);
}
