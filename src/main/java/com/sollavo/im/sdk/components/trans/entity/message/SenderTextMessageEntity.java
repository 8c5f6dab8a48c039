/*
 * Holds the text of an outgoing text message, set once by the constructor.
 */
package com.sollavo.im.sdk.components.trans.entity.message;

public class SenderTextMessageEntity implements ISenderMessageEntity {
    private String text;

    public SenderTextMessageEntity(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
