/*
 * Enumerates protocol message kinds, each built from a message type, a stack and an id;
 * getMessageType() returns the message type together with stack and id packed into one int by
 * DataUtils.
 */
package com.sollavo.im.sdk.components.trans.entity;

import com.sollavo.im.sdk.utils.local.DataUtils;

public enum MessageType2 {

    CONNECT_ACCEPT(2, 1, 3),
    CONNECT_ACK(2, 1, 5),
    CONNECT_CLIENT_DISCONNECTED(2, 1, 4),
    CONNECT_SERVER_DISCONNECTED(2, 1, 5),
    HEARTBEAT(2, 1, 1),

    SEND_ACK(2, 2, 4),
    SYNC_MESSAGE(2, 2, 2),
    SYNC_HISTORY_MESSAGE(2, 2, 3),

    CHAT(3,2,4),

    EVENT_OF_GROUP_CONVERSATION(3,3,1),
    EVENT_OF_USER_CONVERSATION(3,3,2),

    EVENT_OF_COLLECTION(3,3,3)
    ;

    /**
     * Leaves messageType at 0; every listed constant goes through the three-argument constructor
     * instead.
     */
    MessageType2(int stack, int id) {
        this.stack = stack;
        this.id = id;
    }

    MessageType2(int messageType, int stack, int id) {
        this(stack, id);
        this.messageType = messageType;
    }

    private int stack;
    private int id;
    private int messageType;

    public int getMsgType() {
        return DataUtils.INT.setHighAndLow(stack, id);
    }

    /**
     * Two-element array: index 0 is the message type, index 1 the packed value, e.g. CHAT gives
     * {3, packed(2, 4)}.
     */
    public int[] getMessageType() {
        return new int[]{messageType, getMsgType()};
    }
}
