/*
 * Models one instant message on top of BaseMessage's status: ids, sender and receiver, time, raw
 * JSON content and extension strings, type and subtype, session, and read, send and urgent state.
 * Four members compute instead of returning a field: isSender() compares fromId with the current
 * user's open id from RXIMEngine, getSubTypeName() looks up the subtype, getSessionType() derives
 * the type from sessionID when one is set, and getContentEntity() parses content with Gson into
 * the entity class matching msgType. The rest are plain accessors that store and return references
 * as given.
 */
package com.sollavo.im.sdk.components.trans.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.components.trans.entity.message.AbsMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.EmotionMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.FileMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.ForwardMoreMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.ISenderMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.LocationMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.PicMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.ReplyReferenceMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.TextMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.TipMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.VideoMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.VoiceMessageEntity;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.ConversationType;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.v2.MessageTypeInventory2;

import java.util.ArrayList;
import java.util.List;

public class RXIMMessage extends BaseMessage {

    /**
     * localId and msgId are separate string ids; the full constructor sets only msgId.
     */
    protected String localId;
    protected String msgId;
    protected String fromId;
    protected String toId;
    protected long timestamp;
    protected String ext;
    // imext
    protected String ims_ext;
    /**
     * Raw JSON text; getContentEntity() parses it on every call and returns null when it is null
     * or empty.
     */
    protected String content;

    private long inboxID;

    /**
     * rawMsgType and msgType are separate fields; only msgType drives getSubTypeName() and
     * getContentEntity().
     */
    protected MessageTypeInventory2 rawMsgType;
    protected MessageTypeInventory2 msgType;
    /**
     * Subtype code combined with the type of msgType to look up a MessageTypeInventory2 in
     * getSubTypeName().
     */
    protected int subType;

    @Deprecated
    protected List<Long> msgIDs;

    // 是否是发送者，true 是发送者 false 接收者
    protected boolean isSender;

    /**
     * Used only while sessionID is empty; see getSessionType().
     */
    protected ConversationType sessionType;

    private String sessionID;

    private ISenderMessageEntity contentEntity;

    //未读状态
    private boolean isRead;
    /**
     * Starts at 1, not 0, so getUnReadCount() reports 1 until setUnReadCount changes it.
     */
    private int unReadCount = 1;

    /**
     * 已读成员ID列表
     */
    private List<String> readList = new ArrayList<>();

    //发送状态，默认发送中
    private int sendState= MESSAGE_TRANSFORM_STATE_SENDING;

    /**
     * receiverNum, cpid, option and attr default to 0 and are stored as given.
     */
    private int receiverNum;

    private int cpid;

    private long option;

    private long attr;

    private String productID;

    private String ChannelID;

    /**
     * receivers and urgentToMembers start null, unlike readList, which starts as an empty list.
     */
    private List<String> receivers;

    private int size;

    private int localState;

    private long rawInboxID;


    /**
     * Urgent flag, time and target members are independent fields; setting one does not change the
     * others.
     */
    private boolean isUrgent;
    private long urgentTime;
    private List<String> urgentToMembers;


    public RXIMMessage() {
    }

    /**
     * Sets only the listed fields; status goes to BaseMessage, so any nonzero status makes
     * isError() true, and sessionID stays null, so getSessionType() returns sessionType, also null
     * until set.
     */
    public RXIMMessage(String msgId, MessageTypeInventory2 messageType, String from, String to, long timestamp, int status, String ext, String content) {
        this.msgId = msgId;
        this.msgType = messageType;
        this.fromId = from;
        this.toId = to;
        this.timestamp = timestamp;
        this.status = status;
        this.ext = ext;
        this.content = content;
    }

    /**
     * Computed from fromId rather than the stored isSender flag: it compares fromId with the open
     * id from the current settings of RXIMEngine using TextUtils.equals, which also returns true
     * when both are null.
     */
    public boolean isSender(){
       return TextUtils.equals(fromId,RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getOpenID());
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public List<Long> getMsgIDs() {
        return msgIDs;
    }

    public void setMsgIDs(List<Long> msgIDs) {
        this.msgIDs = msgIDs;
    }

    public MessageTypeInventory2 getMsgType() {
        return msgType;
    }

    public void setMsgType(MessageTypeInventory2 msgType) {
        this.msgType = msgType;
    }

    /**
     * Needs msgType set, since it calls msgType.getType(); the lookup itself is done by
     * MessageTypeInventory2.findSubType.
     */
    public MessageTypeInventory2 getSubTypeName() {
        return MessageTypeInventory2.findSubType(msgType.getType(), subType);
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    /**
     * With sessionID null or empty it returns the stored sessionType; otherwise it derives the
     * type from sessionID through ConversationType.exchangeType, and the stored value is not used.
     */
    public ConversationType getSessionType() {
        return TextUtils.isEmpty(sessionID)?sessionType:ConversationType.exchangeType(sessionID);
    }

    public void setSessionType(ConversationType sessionType) {
        this.sessionType = sessionType;
    }

    /**
     * setSender and setIsSender both write the same isSender field.
     */
    public void setSender(boolean sender) {
        isSender = sender;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getIms_ext() {
        return ims_ext;
    }

    /**
     * Writes ims_ext, the field returned by getIms_ext().
     */
    public void setIMSExt(String ims_ext) {
        this.ims_ext = ims_ext;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns null when content is null or empty, or when msgType is none of the ten types checked
     * below, a null msgType included. Otherwise Gson builds the matching entity class, e.g. TEXT
     * gives a TextMessageEntity. The cast to T is unchecked, so asking for a different entity type
     * fails with ClassCastException at the caller's assignment, not here. Malformed JSON makes
     * Gson throw JsonSyntaxException.
     */
    public <T extends AbsMessageEntity> T getContentEntity() {
        MessageTypeInventory2 type = getMsgType();
        Gson gson = new Gson();
        if(TextUtils.isEmpty(getContent())){
            return null;
        }
        if (type == MessageTypeInventory2.TEXT) {
            return (T) gson.fromJson(getContent(), TextMessageEntity.class);
        }
        if (type == MessageTypeInventory2.PIC) {
            return (T) gson.fromJson(getContent(), PicMessageEntity.class);
        }
        if (type == MessageTypeInventory2.AUDIO) {
            return (T) gson.fromJson(getContent(), VoiceMessageEntity.class);
        }
        if (type == MessageTypeInventory2.VIDEO) {
            return (T) gson.fromJson(getContent(), VideoMessageEntity.class);
        }
        if (type == MessageTypeInventory2.POSITION) {
            return (T) gson.fromJson(getContent(), LocationMessageEntity.class);
        }
        if (type == MessageTypeInventory2.FACE) {
            return (T) gson.fromJson(getContent(), EmotionMessageEntity.class);
        }
        if (type == MessageTypeInventory2.FILE) {
            return (T) gson.fromJson(getContent(), FileMessageEntity.class);
        }
        if (type == MessageTypeInventory2.REPLY) {
            return (T) gson.fromJson(getContent(), ReplyReferenceMessageEntity.class);
        }
        if (type == MessageTypeInventory2.TIP) {
            return (T) gson.fromJson(getContent(), TipMessageEntity.class);
        }
        if (type == MessageTypeInventory2.COMBINE_TRANSMIT) {
            return (T) gson.fromJson(getContent(), ForwardMoreMessageEntity.class);
        }
        return null;
    }

    public void setIsSender(boolean isSender) {
        this.isSender = isSender;
    }

    public long getAttr() {
        return attr;
    }

    public void setAttr(long attr) {
        this.attr = attr;
    }

    public long getInboxID() {
        return inboxID;
    }

    public void setInboxID(long inboxID) {
        this.inboxID = inboxID;
    }

    public int getSendState() {
        return sendState;
    }

    /**
     * Accepts any int; the transfer-state constants in BaseMessage are -1, 1 and 2.
     */
    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public long getOption() {
        return option;
    }

    public void setOption(long option) {
        this.option = option;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    /**
     * Returns the live list, initially empty, so callers adding ids change this message's read
     * list.
     */
    public List<String> getReadList() {
        return readList;
    }

    public void setReadList(List<String> readList) {
        this.readList = readList;
    }

    public int getReceiverNum() {
        return receiverNum;
    }

    public void setReceiverNum(int receiverNum) {
        this.receiverNum = receiverNum;
    }

    public int getCpid() {
        return cpid;
    }

    public void setCpid(int cpid) {
        this.cpid = cpid;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getChannelID() {
        return ChannelID;
    }

    /**
     * The field name is capitalized, so this assignment needs no this qualifier.
     */
    public void setChannelID(String channelID) {
        ChannelID = channelID;
    }

    public List<String> getReceivers() {
        return receivers;
    }

    public void setReceivers(List<String> receivers) {
        this.receivers = receivers;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getLocalState() {
        return localState;
    }

    public void setLocalState(int localState) {
        this.localState = localState;
    }

    public long getRawInboxID() {
        return rawInboxID;
    }

    /**
     * rawInboxID is kept apart from inboxID; setting one leaves the other unchanged.
     */
    public void setRawInboxID(long rawInboxID) {
        this.rawInboxID = rawInboxID;
    }

    public boolean isUrgent() {
        return isUrgent;
    }

    public void setUrgent(boolean urgent) {
        isUrgent = urgent;
    }

    public long getUrgentTime() {
        return urgentTime;
    }

    public void setUrgentTime(long urgentTime) {
        this.urgentTime = urgentTime;
    }

    public List<String> getUrgentToMembers() {
        return urgentToMembers;
    }

    public void setUrgentToMembers(List<String> urgentToMembers) {
        this.urgentToMembers = urgentToMembers;
    }
}
