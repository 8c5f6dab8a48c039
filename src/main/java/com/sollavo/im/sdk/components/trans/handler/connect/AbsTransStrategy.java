/*
 * Base class for chained strategies that talk to the server: each instance stores an optional next
 * strategy, passed to its constructor and returned by getNextStrategy. It builds the 14 fixed
 * bytes of a v2 frame header: the two marker bytes, a version/type byte, the command stack and
 * command ID, a flag and an 8-byte sequence number. sendDataViaByte joins that header with a
 * length and a body and writes the result to the engine's default connection. Header parsing,
 * payload-length and content resolution, and message building go to private HeaderDecor,
 * TransDecor and MessageDecor instances, while subclasses supply process.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.components.trans.IRXSendingObserver;
import com.sollavo.im.sdk.components.trans.RXAbsSendMsgPartialCallback;
import com.sollavo.im.sdk.components.trans.entity.ProtocolHeader;
import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.ConversationType;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.v2.MessageTypeInventory2;
import com.sollavo.im.sdk.utils.local.ArrayCopyUtils;
import com.sollavo.im.sdk.utils.local.DataUtils;
import com.sollavo.im.sdk.utils.local.MD5Util;
import com.sollavo.im.sdk.utils.local.ProtoLengthUtils;

import java.util.UUID;

/**
 * 和服务器交互的处理策略基类
 */
public abstract class AbsTransStrategy extends RXAbsSendMsgPartialCallback implements ITransStrategy, IHeaderDecor, IMessageDecor, ITransDecor {
    /**
     * Keys into the map given to process; TransConnectRequestStrategy reads its login fields under
     * these names, including CHANEL_ID.
     */
    public static final String RAW_SIGN = "raw_sign";
    public static final String OPEN_ID = "open_id";
    public static final String DEVICE_ID = "device_id";
    public static final String PRODUCT_ID = "product_id";
    public static final String CHANEL_ID = "chanel_id";
    public static final String CP_ID = "cp_id";
    public static final String APP_ID = "app_id";
    public static final String LOCAL_ID = "local_id";

    /**
     * Each strategy object creates its own delegate instances, so strategies share no decoder
     * state.
     */
    private ITransDecor mTransDecor = new TransDecor();
    private IHeaderDecor mHeaderDecor = new HeaderDecor();
    private IMessageDecor mMessageDecor = new MessageDecor();

    private ITransStrategy mStrategy;

    public AbsTransStrategy(ITransStrategy next) {
        mStrategy = next;
    }

    protected ITransStrategy getNextStrategy() {
        return mStrategy;
    }


    /**
     * Concatenates header and length, then appends content, and writes the bytes with upBytes; any
     * exception is printed and not rethrown, so callers get no failure signal.
     */
    protected void sendDataViaByte(byte[] header, byte[] length, byte[] content) {
        try {
            byte[] compute = ArrayCopyUtils.compute(header, length);
            compute = ArrayCopyUtils.compute(compute, content);
            RXIMEngine.getInstance().getDefconnection().upBytes(compute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Draws the sequence ID from updateProtoSeqID on the current setting, so sequence numbering is
     * handled by the engine rather than the caller.
     */
    public byte[] createHeaderV2(int third, int forth, int first, int second, boolean isEnsure) {
        return createHeaderV2(third, forth, first, second, RXIMEngine.getInstance().getCurrentSetting().updateProtoSeqID(), isEnsure);
    }

    /**
     * Through this overload the flag byte is always 0x01, whatever the sequence ID.
     */
    public byte[] createHeaderV2(int third, int forth, int first, int second, long seqID) {
        return createHeaderV2(third, forth, first, second, seqID, false);
    }

    /**
     * @param third    第3个字节的高4位 version
     * @param forth    第3个字节的低4位 type
     * @param first    第4个字节 <命令><br/>
     * @param second   第5个字节 <命令码>
     * @param seqID    包序号
     * @param isEnsure 标志位是否为 0x03（否则为 0x01）
     */
    public byte[] createHeaderV2(int third, int forth, int first, int second, long seqID, boolean isEnsure) {
        byte type;
        byte head1 = 0x14;
        byte head2 = 0x15;
        //协议版本号
        byte version = (byte) third;
        // Per the parameter docs, version goes into the high nibble and setLow then puts type into
        // the low nibble; version 0x00 with type 0x01, as the login request passes, gives 0x01,
        // which HeaderDecor splits back with getHigh4 and getLow4.
        byte newByte = DataUtils.BIT.setHigh(version, version);
        type = (byte) forth;

        newByte = DataUtils.BIT.setLow(newByte, type);


        // Byte.parseByte with radix 16 accepts only values from -0x80 to 0x7F, so a hex result
        // above 7F throws NumberFormatException here or for the command ID below.
        String whitecode = DataUtils.supplyZero(Integer.toBinaryString(first), 6, true);
        String binaryH = DataUtils.BIN.binaryString2hexString(whitecode);
        byte commandStack = Byte.parseByte(binaryH, 16);

        whitecode = DataUtils.supplyZero(Integer.toBinaryString(second), 8, false);
        binaryH = DataUtils.BIN.binaryString2hexString(whitecode);
        byte commandID = Byte.parseByte(binaryH, 16);

        //定义 标志位
        byte flag;
        // Flag 0x03 (ENCRYPT_HAS_PAYLOAD) marks an ensured packet; otherwise the flag is 0x01.
        if (isEnsure) {
            flag = (byte) ENCRYPT_HAS_PAYLOAD;
        } else {
            flag = (byte) 0x01;
        }

        byte[] bts = new byte[]{head1, head2, newByte, commandStack, commandID, flag};


        // Appending the 8 sequence bytes yields 14 bytes; the 4-byte payload length is not part of
        // this array and goes out as the separate length argument of sendDataViaByte, matching
        // HeaderDecor's 18-byte header.
        byte[] seqBs = DataUtils.longToByteArray(seqID);

        bts = ArrayCopyUtils.compute(bts, seqBs);


        return bts;
    }


    /**
     * Joins the two IDs with a colon, lower one first by String.compareTo, so ("b", "a") and ("a",
     * "b") both give "a:b"; equal IDs give "a:a", and a null from throws NullPointerException.
     */
    public static String compareIDByDicOrder(String from, String to) {

        if (from.compareTo(to) > 0) {
            return to + ":" + from;
        } else {
            return from + ":" + to;
        }

    }


    @Override
    public ProtocolHeader loadHeader(byte[] bts) {
        return mHeaderDecor.loadHeader(bts);
    }

    @Deprecated
    public byte[] computeLength(int payloadLength) {
        return ProtoLengthUtils.encode(payloadLength);
    }

    /**
     * Encodes the length with DataUtils.INT.convertBigEndian, the same call
     * TransConnectRequestStrategy uses for the length it sends after the header.
     */
    public byte[] computeLengthV2(int payloadLength) {
        return DataUtils.INT.convertBigEndian(payloadLength);
    }


    @Override
    public int resolveDataLengthFromHeader(byte[] rawData, int offset) {
        return mTransDecor.resolveDataLengthFromHeader(rawData, offset);
    }

    @Override
    public byte[] resolveRawDataToContent(byte[] originDataWithoutHeader, int cryptType, int business) {
        return mTransDecor.resolveRawDataToContent(originDataWithoutHeader, cryptType, business);
    }


    /**
     * Returns wall-clock milliseconds, so two calls within the same millisecond return the same
     * ID.
     */
    @Deprecated
    public static long createLocalID() {
        return System.currentTimeMillis();
    }

    /**
     * Hashes a random UUID joined by a hyphen to the current time with MD5Util, giving an ID
     * string.
     */
    public static String createUUID() {
        return MD5Util.getMD5Str(UUID.randomUUID() + "-" + System.currentTimeMillis());
    }


    @Override
    public RXIMMessage createMessage(String from, String to, String msg, String localid, long createTime, MessageTypeInventory2 inventory, String ext, ConversationType conversationType) {
        return mMessageDecor.createMessage(from, to, msg, localid, createTime, inventory, ext, conversationType);
    }

    @Override
    public RXIMMessage createMessage(String from, String to, String msg, String localid, String msgId, long inboxID, long createTime, MessageTypeInventory2 inventory, String ext, ConversationType conversationType) {
        return mMessageDecor.createMessage(from, to, msg, localid, msgId, inboxID, createTime, inventory, ext, conversationType);
    }

    /**
     * Empty: nothing is done before a sending callback is added.
     */
    @Override
    protected void beforeAddCallback(String localID, RXIMMessage message, IRXSendingObserver callback) {

    }

}
