/*
 * Reads a frame's payload length at an offset and converts the bytes after the header into
 * content.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

public interface ITransDecor {

    int resolveDataLengthFromHeader(byte[] rawData, int offset);

    byte[] resolveRawDataToContent(byte[] originDataWithoutHeader, int cryptType, int i);


    enum ErrorOccursType {
        DISCONNECT,
        SEND_FAIL
    }
}
