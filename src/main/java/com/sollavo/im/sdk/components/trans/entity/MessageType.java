package com.sollavo.im.sdk.components.trans.entity;

/**
 * The kinds of the v1 message handlers.
 */
public enum MessageType {
    SINGLE_CHAT(1),
    GROUP_CHAT(2),
    SERVER_MSG_SENT_STATUS_REPORT(3);

    private final int msgType;

    MessageType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgType() {
        return msgType;
    }
}
