package com.sollavo.im.sdk.components.trans.handler.connect;

import com.sollavo.im.sdk.components.trans.entity.ProtocolHeader;
import com.sollavo.im.sdk.utils.local.DataUtils;

/**
 * Parses the fixed header: 14 bytes of fields, followed by a 4-byte payload length.
 */
public class HeaderDecor implements IHeaderDecor {

    private ITransDecor mTransDecor;

    public HeaderDecor() {
        mTransDecor = new TransDecor();
    }

    @Override
    public ProtocolHeader loadHeader(byte[] bts) {
        // The array must hold at least the 14 field bytes. Shorter input throws
        // ArrayIndexOutOfBoundsException.
        int i = 0;

        byte head1 = bts[i++];
        byte head2 = bts[i++];


        byte ver_type = bts[i++];
        //取高4为 version
        int version = DataUtils.BIT.getHigh4(ver_type);
        //取低4位 type
        int type = DataUtils.BIT.getLow4(ver_type);

        byte[] command = new byte[2];

        command[0] = bts[i++];
        command[1] = bts[i++];

        // Integer.toBinaryString sign-extends a negative byte to 32 digits: supplyZeroEx keeps the
        // last 8 of the stack byte, and the id byte is masked to 0-255 first.
        String command1 = DataUtils.supplyZeroEx(Integer.toBinaryString(command[0]), 8);
        String command2 = DataUtils.supplyZero(Integer.toBinaryString(command[1] & 0xFF), 8, false);
        //按二进制解析
        int commandStack = Integer.parseInt(command1, 2);
        long commandID = Long.parseLong(command2, 2);

        byte exFlag = bts[i++];

        byte[] seqBS = new byte[8];
        seqBS[0] = bts[i++];
        seqBS[1] = bts[i++];
        seqBS[2] = bts[i++];
        seqBS[3] = bts[i++];
        seqBS[4] = bts[i++];
        seqBS[5] = bts[i++];
        seqBS[6] = bts[i++];
        seqBS[7] = bts[i++];
        long seq = DataUtils.byteArrayToLong(seqBS);

        int payloadLength = mTransDecor.resolveDataLengthFromHeader(bts, i);
        ProtocolHeader protocolHeader = new ProtocolHeader();
        protocolHeader.setVersion(version);
        protocolHeader.setMessageType(type);
        protocolHeader.setCommandStack(commandStack);
        protocolHeader.setCommandID(commandID);
        protocolHeader.setFlag(exFlag);
        protocolHeader.setSeqID(seq);
        // A negative resolved length is stored as 0.
        protocolHeader.setPayloadLength(Math.max(payloadLength, 0));
        // Always 18, whatever the input holds.
        protocolHeader.setHeaderLength(getHeaderLength());

        return protocolHeader;
    }

    private int getHeaderLength() {
        // 2 + 1 + 2 + 1 + 8 + 4 = 18 bytes.
        int fixedHeaderLength = 2 //2字节的 协议头 0x14 0x15
                + 1 //1字节的 授权相关 type
                + 2 //2字节的 业务标识 commandStack / commandID
                + 1 //1字节的 业务类型 flag
                + 8 //8字节的 包序号 seqID
                + 4;//4字节的 payload 长度

        return fixedHeaderLength;
    }

}
