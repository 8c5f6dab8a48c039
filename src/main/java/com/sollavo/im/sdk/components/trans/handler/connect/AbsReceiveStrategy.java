/*
 * Base for strategies that turn incoming frames into decrypted payloads and SDK entities. Header
 * loading, length resolution and message creation go to decorator objects built with each
 * instance. This class adds its own frame slicing, AES decryption keyed from the configured
 * secret, error reporting to the connect observer, conversation-id parsing and event conversion.
 * Subclasses override process, which does nothing here.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.protobuf.InvalidProtocolBufferException;
import com.sollavo.im.proto.ServerClientControl;
import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.components.trans.IRXReceiveStickyObserver;
import com.sollavo.im.sdk.components.trans.entity.ProtocolHeader;
import com.sollavo.im.sdk.components.trans.entity.RXIMEventMessage;
import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.ConversationType;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.v2.MessageTypeInventory2;
import com.sollavo.im.sdk.utils.LG;
import com.sollavo.im.sdk.utils.crypt.AES256_2;
import com.sollavo.im.sdk.utils.local.ArrayCopyUtils;
import com.sollavo.im.sdk.utils.local.SecretUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbsReceiveStrategy implements ITransStrategy, IMessageDecor, ITransDecor, IHeaderDecor {

    /**
     * Set only by the constructor; this class never calls it, and subclasses reach it through
     * getNextStrategy.
     */
    private ITransStrategy mStrategy;
    private IMessageDecor mMessageDecor = new MessageDecor();
    private IHeaderDecor mHeaderDecor = new HeaderDecor();
    private ITransDecor mTransDecor = new TransDecor();
    /**
     * Read once at construction; if the engine has no observer yet, this stays null for the
     * instance, and later changes on the engine are not seen.
     */
    protected IRXReceiveStickyObserver mStickyObserver = RXIMEngine.getInstance().getStickyMsgObserver();

    /**
     * HTML escaping is off, so exchangeExt writes <, > and & literally.
     */
    Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public AbsReceiveStrategy(ITransStrategy strategy) {
        mStrategy = strategy;
    }

    protected ITransStrategy getNextStrategy() {
        return mStrategy;
    }


    /**
     * 解析从offset开始的varint长度信息。
     * @return [0]: varint结束后的下标 [1]: 解析出的长度值
     */
    @Deprecated
    protected int[] computeVarIntLengthBeforeDecode(byte[] datas, int offset, int limit){
        // Reads a varint whose low seven-bit groups come first; limit is the starting accumulator,
        // and the caller below passes 0.
        int intNumber = offset;

        while (intNumber < datas.length) {
            byte ler = datas[intNumber++];
            if ((ler & 0x80) == 0) break;
        }

        // This runs only when offset is 0 and the first byte already ends the varint; bumping
        // offset skips the loop below, giving [1, datas[0]].
        if (intNumber == 1) {
            limit = datas[0];
            offset ++;
        }

        // Folds the groups from the last byte back to the first, masking off continuation bits;
        // for 0x96 0x01 the scan ends at 2, limit becomes 1, then (1 << 7) + 0x16 = 150, returning
        // [2, 150].
        for (int dataIndex = intNumber - 1; dataIndex >= offset; --dataIndex) {
            byte ler = datas[dataIndex];
            limit <<= 7;
            if (ler < 0) ler &= 0x7F;
            limit += ler;
        }

        return new int[]{intNumber, limit};
    }

    protected byte[] resolveRawDataToContent(byte[] datas){
        if (datas == null || datas.length < 6) {
            return null;
        }
        // A fixed six-byte prefix comes before the varint length; shorter frames were rejected
        // above because they cannot hold it.
        byte[] sub = subBytes(datas, 6, datas.length);
        int[] ints = computeVarIntLengthBeforeDecode(sub, 0, 0);
        // Rejects a negative length or one longer than the bytes left after the varint, which
        // keeps subBytes2 in range; a 10-byte frame with length byte 0x03 leaves exactly 3.
        if (ints[1] < 0 || ints[1] > sub.length - ints[0]) {
            return null;
        }
        byte[] conts = subBytes2(datas, 6 + ints[0], ints[1]);
        // Key and IV are derived from the current settings' secret on every call.
        SecretUtils.KEYAndVI keyAndVI = SecretUtils.keyAndVi(RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getSecret());
        return AES256_2.decodeNo64(keyAndVI.key, keyAndVI.vi, conts);
    }


    /**
     * An encrypted payload is decrypted; an encrypted error is decrypted, handed to errorHandler
     * as a send failure and answered with null; any other flag yields the bytes after the header
     * undecrypted.
     */
    public byte[] resolveRawDataToContentV2(byte[] datas){
        ProtocolHeader header = loadHeader(datas);
        if(header.getFlag() == ENCRYPT_HAS_PAYLOAD){
            SecretUtils.KEYAndVI keyAndVI = SecretUtils.keyAndVi(RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getSecret());
            byte[] conts = ArrayCopyUtils.subBytes(datas, header.getHeaderLength(), datas.length);
            return AES256_2.decodeNo64(keyAndVI.key, keyAndVI.vi, conts);
        }else if(header.getFlag() == ENCRYPT_HAS_PAYLOAD_ERROR){
            SecretUtils.KEYAndVI keyAndVI = SecretUtils.keyAndVi(RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getSecret());
            byte[] conts = ArrayCopyUtils.subBytes(datas, header.getHeaderLength(), datas.length);
            byte[] decodeNo64 = AES256_2.decodeNo64(keyAndVI.key, keyAndVI.vi, conts);
            errorHandler(decodeNo64, ErrorOccursType.SEND_FAIL);
            return null;
        }else {
            return ArrayCopyUtils.subBytes(datas, header.getHeaderLength(), datas.length);
        }
    }

    /**
     * This method, loadHeader and the three-argument resolveRawDataToContent forward to
     * per-instance decorators; the one-argument resolveRawDataToContent above does not use them.
     */
    @Override
    public int resolveDataLengthFromHeader(byte[] originData, int offset) {
        return mTransDecor.resolveDataLengthFromHeader(originData, offset);
    }

    @Override
    public byte[] resolveRawDataToContent(byte[] originData, int offset, int length) {
        return mTransDecor.resolveRawDataToContent(originData, offset, length);
    }

    @Override
    public ProtocolHeader loadHeader(byte[] header) {
        return mHeaderDecor.loadHeader(header);
    }

    protected void errorHandler(byte[] contentData, ErrorOccursType type) {
        try {
            // A null payload is reported as a disconnect with code -1 whatever the type, so a send
            // failure that decrypts to null also reaches onConnectDisconnect.
            if(contentData == null){
                RXIMEngine.getInstance().getConnectObserver().onConnectDisconnect(
                        RXIMEngine.getInstance().getCurrentSetting().getSocketAddress().getIp(), RXIMEngine.getInstance().getCurrentSetting().getSocketAddress().getPort(),
                        -1, "服务器返回的信息为空");
                return;
            }
            // DISCONNECT passes the parsed code and content to the observer with the current ip
            // and port; SEND_FAIL only logs them, and an unparsable payload is only printed.
            ServerClientControl.Error2 error2 = ServerClientControl.Error2.parseFrom(contentData);
            int errCode = error2.getCode();
            String errMessage = error2.getContent();
            if(type == ErrorOccursType.DISCONNECT){
                RXIMEngine.getInstance().getConnectObserver().onConnectDisconnect(
                        RXIMEngine.getInstance().getCurrentSetting().getSocketAddress().getIp(), RXIMEngine.getInstance().getCurrentSetting().getSocketAddress().getPort(),
                        errCode, errMessage);
            }else if(type == ErrorOccursType.SEND_FAIL){
                LG.e(" --- 发送信息出现异常 --- " + errCode + " ----- " + errMessage);
            }

        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    protected String exchangeExt(Map<String, String> ext) {
        // A null map gives the empty string, not the JSON text null; any other map becomes a JSON
        // object.
        return null != ext ? gson.toJson(ext) : "";
    }

    public static String resolveReceiver(String conversationID) {
        return resolveReceiver(conversationID,
                RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getOpenID());
    }

    public static String resolveReceiver(String conversationID, String openID) {
        // Strips the $n$ markers, then colons, then every occurrence of openID; for $1$:alice:bob
        // with openID alice the steps give :alice:bob, alicebob, bob. A null openID makes
        // String.replace throw NullPointerException.
        return conversationID
                        .replace("$1$", "")
                        .replace("$2$", "")
                        .replace("$3$", "")
                        .replace("$4$", "")
                        .replace(":", "")
                        .replace(openID, "");
    }

    /**
     * Timestamp, client type, sender, conversation and CPID come from the message itself; top,
     * silent, option, ext maps, name, description and message ids come from its body.
     */
    public RXIMEventMessage resolveEventMessage(ServerClientControl.EventMessage sourceEntity) {
        ServerClientControl.EventBody eventBody = sourceEntity.getEventData();

        RXIMEventMessage eventEntity = new RXIMEventMessage();
        eventEntity.setMills(sourceEntity.getMilliTS());
        eventEntity.setClientType(sourceEntity.getClientType());
        eventEntity.setSender(sourceEntity.getSender());
        eventEntity.setSessionID(sourceEntity.getConversationID());
        eventEntity.setCpID(sourceEntity.getCPID());
        eventEntity.setTopTime(eventBody.getTopTime());
        eventEntity.setSilent(eventBody.getSilent());
        eventEntity.setTopMessage(eventBody.getTopMsg());
        eventEntity.setTopMessageUser(eventBody.getTopMsgUser());

        eventEntity.setOption(eventBody.getOption());
        eventEntity.setIms_ext(eventBody.getIMSExtMap());
        eventEntity.setExt(eventBody.getExtMap());
        eventEntity.setConv_name(eventBody.getConvName());
        eventEntity.setConv_desc(eventBody.getConvDesc());

        eventEntity.setMessageIDs(eventBody.getMsgIdsList());

        // Always set, empty rather than null when there are no members, and kept in server order.
        List<RXIMEventMessage.EventMembersEntity> memberEntityList = new ArrayList<>();
        if (!eventBody.getMembersList().isEmpty()) {
            for (ServerClientControl.ConvMemberSimpleInfo share : eventBody.getMembersList()) {
                RXIMEventMessage.EventMembersEntity entity = new RXIMEventMessage.EventMembersEntity();
                entity.setUserID(share.getUserId());
                entity.setUserName(share.getUserName());
                entity.setIdentity(share.getIdentity());
                entity.setJoinMilliTS(share.getJoinMilliTS());

                memberEntityList.add(entity);
            }
        }
        eventEntity.setMembersEntities(memberEntityList);


        return eventEntity;
    }

    /**
     * Here count is an exclusive end index, while subBytes2 takes a length; subBytes(src, 6, 10)
     * and subBytes2(src, 6, 4) copy the same four bytes.
     */
    protected static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count - begin];
        System.arraycopy(src , begin , bs , 0 , bs.length) ;

        return bs;
    }
    protected static byte[] subBytes2(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        System.arraycopy(src , begin , bs , 0 , bs.length) ;

        return bs;
    }


    /**
     * Both createMessage overloads forward all arguments unchanged to the per-instance
     * MessageDecor.
     */
    @Override
    public RXIMMessage createMessage(String msgID, String messageSender, String messageReceiver,
                                     String conversationID, String sessionID, long createTime, long messageServerIndex,
                                     MessageTypeInventory2 type, String contentRaw, ConversationType conversationType) {
        return mMessageDecor.createMessage(msgID, messageSender, messageReceiver, conversationID,
                sessionID, createTime, messageServerIndex, type, contentRaw, conversationType);
    }

    @Override
    public RXIMMessage createMessage(String msgID, String messageSender, String messageReceiver,
                                     String conversationID, long createTime, MessageTypeInventory2 type,
                                     String contentRaw, ConversationType conversationType) {
        return mMessageDecor.createMessage(msgID, messageSender, messageReceiver, conversationID, createTime,
                type, contentRaw, conversationType);
    }
    @Override
    public void process(Map<String, Object> sharedData, byte[] dataSection) {
        // do nothing;
    }
}
