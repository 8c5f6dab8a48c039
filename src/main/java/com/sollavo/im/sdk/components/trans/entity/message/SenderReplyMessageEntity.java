/*
 * Pairs reply text with the RXIMMessage being replied to. Both are fixed at construction, and the
 * getters return them unchanged.
 */
package com.sollavo.im.sdk.components.trans.entity.message;

import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;

public class SenderReplyMessageEntity implements ISenderMessageEntity {
    private String reply;
    private RXIMMessage rawMessage;

    public SenderReplyMessageEntity(String reply, RXIMMessage rawMessage) {
        this.reply = reply;
        this.rawMessage = rawMessage;
    }

    public String getReply() {
        return reply;
    }

    public RXIMMessage getRawMessage() {
        return rawMessage;
    }
}
