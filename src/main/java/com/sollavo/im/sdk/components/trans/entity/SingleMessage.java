/*
 * Identifies single-chat messages by msgId alone: equality compares ids through TextUtils.equals
 * and hashing uses the id's hash, so sets and maps treat instances with the same id as one
 * message.
 */
package com.sollavo.im.sdk.components.trans.entity;

import android.text.TextUtils;

/**
 * 单聊类型消息。封装各种消息类型所需要的各种参数，会根据不同的消息类型。
 */
public class SingleMessage extends RXIMMessage implements Cloneable {

    @Override
    public int hashCode() {
        // A null msgId throws inside the try and leaves the hash at 1, which stays consistent with
        // equals, since TextUtils.equals counts two null ids as equal.
        int code = 1;
        try {
            code = this.msgId.hashCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof SingleMessage)) {
            return false;
        }
        return TextUtils.equals(this.msgId, ((SingleMessage) o).getMsgId());
    }
}
