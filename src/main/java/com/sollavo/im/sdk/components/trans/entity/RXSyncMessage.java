/*
 * Wraps a batch of RXIMMessage objects with a done flag and a count; the list is set only through
 * the constructor, isDone starts false and count starts at 0.
 */
package com.sollavo.im.sdk.components.trans.entity;

import java.util.List;

public class RXSyncMessage extends RXIMMessage {

    private List<RXIMMessage> messagesList;

    private boolean isDone;

    private int count;

    public RXSyncMessage(List<RXIMMessage> messagesList) {
        this.messagesList = messagesList;
    }

    public List<RXIMMessage> getMessagesList() {
        return messagesList;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean done) {
        isDone = done;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
