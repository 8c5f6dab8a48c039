package com.sollavo.im.sdk.components.trans.entity;

import com.sollavo.im.sdk.utils.local.ArrayCopyUtils;

import java.io.Serializable;

/**
 * One frame as read: the header and the body from the TCP reader, or the whole frame as one
 * WebSocket message delivered it.
 */
public class OriginReadData implements Serializable {
    private byte[] headerData;
    private byte[] bodyData;
    private byte[] originDataBytes;

    public OriginReadData() {
    }

    public OriginReadData(byte[] headerData, byte[] bodyData) {
        this.headerData = headerData;
        this.bodyData = bodyData;
    }

    public void setOriginDataBytes(byte[] originDataBytes) {
        this.originDataBytes = originDataBytes;
    }

    /** The whole frame as it was set. */
    public byte[] getOriginDataBytesNoConcat() {
        return originDataBytes;
    }

    /** The header then the body, or the whole frame when it was set as one. */
    public byte[] getOriginDataBytes() {
        if (headerData == null) {
            return originDataBytes;
        }
        return ArrayCopyUtils.compute(headerData, bodyData == null ? new byte[0] : bodyData);
    }
}
