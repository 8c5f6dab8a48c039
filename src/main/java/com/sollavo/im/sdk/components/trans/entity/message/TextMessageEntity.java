/*
 * Mutable holder of a text message's text.
 */
package com.sollavo.im.sdk.components.trans.entity.message;

/**
 * Content of a text message.
 */
public class TextMessageEntity extends AbsMessageEntity {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
