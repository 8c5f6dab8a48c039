/*
 * Mutable holder for a sync request: the last message id, an int type, and user and target open
 * ids, with plain getters and setters and no validation.
 */
package com.sollavo.im.sdk.components.trans.entity;

public class SyncMessageEntity {

    /**
     * Primitive fields read 0 until set, while both id strings stay null.
     */
    private long lastMsgID;
    private int type;
    private String userOpenID;
    private String targetOpenID;

    public long getLastMsgID() {
        return lastMsgID;
    }

    public void setLastMsgID(long lastMsgID) {
        this.lastMsgID = lastMsgID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserOpenID() {
        return userOpenID;
    }

    public void setUserOpenID(String userOpenID) {
        this.userOpenID = userOpenID;
    }

    public String getTargetOpenID() {
        return targetOpenID;
    }

    public void setTargetOpenID(String targetOpenID) {
        this.targetOpenID = targetOpenID;
    }
}
