/*
 * A mutable record of one message row, with a getter and setter for each field except protoID and
 * time_ack, which only have getters. No setter validates, converts or copies its argument; each
 * stores what it is given. Until a field is set, primitive fields read as 0 and String fields as
 * null, so a fresh instance holds zero numbers and null text.
 */
package com.sollavo.im.sdk.components.core.db;

/**
 * Plain holder for one row of the messages table (messages_data and its search twin), as
 * {@link Sessions} is for the sessions table. conversationType is not a column: it picks how a read
 * receipt is applied.
 */
public class Messages {
    /**
     * The fields are package-private rather than private, so other classes in this db package can
     * read and write them directly as well as through the accessors.
     */
    String targetID;
    String senderID;
    String sessionID;
    int conversationType;
    /**
     * inboxID, attr, msg time, option and time_ack are longs, so they carry 64-bit values. The int
     * fields wrap past 2147483647.
     */
    long inboxID;
    String uuid;
    int type;
    int subType;
    String body;
    String ext;
    String ims_ext;
    /**
     * Nothing in this class reads or combines the bits of attr or option; it only stores and
     * returns them.
     */
    long attr;
    String msgID;
    String localID;
    long time;
    int mediaStatus;
    long option;
    int receiveNum;
    String at;
    int unread_count;
    int cpid;
    String productID;
    String channelID;
    /**
     * protoID and time_ack have no setters, so outside this package they can only be read. They
     * stay null and 0 unless package code assigns the fields.
     */
    String protoID;
    long time_ack;

    public String getTargetID() {
        return targetID;
    }

    public void setTargetID(String targetID) {
        this.targetID = targetID;
    }

    public String getSenderID() {
        return senderID;
    }

    public void setSenderID(String senderID) {
        this.senderID = senderID;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public long getInboxID() {
        return inboxID;
    }

    public void setInboxID(long inboxID) {
        this.inboxID = inboxID;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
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

    public void setIms_ext(String ims_ext) {
        this.ims_ext = ims_ext;
    }

    public long getAttr() {
        return attr;
    }

    public void setAttr(long attr) {
        this.attr = attr;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getLocalID() {
        return localID;
    }

    public void setLocalID(String localID) {
        this.localID = localID;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getMediaStatus() {
        return mediaStatus;
    }

    public void setMediaStatus(int mediaStatus) {
        this.mediaStatus = mediaStatus;
    }

    public long getOption() {
        return option;
    }

    public void setOption(long option) {
        this.option = option;
    }

    public int getReceiveNum() {
        return receiveNum;
    }

    public void setReceiveNum(int receiveNum) {
        this.receiveNum = receiveNum;
    }

    public String getAt() {
        return at;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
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
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getProtoID() {
        return protoID;
    }

    public long getTime_ack() {
        return time_ack;
    }
}
