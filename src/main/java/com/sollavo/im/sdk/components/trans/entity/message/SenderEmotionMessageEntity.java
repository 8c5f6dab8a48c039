package com.sollavo.im.sdk.components.trans.entity.message;

/**
 * An emotion to send: its name and the URL of its picture.
 */
public class SenderEmotionMessageEntity implements ISenderMessageEntity {
    private String name;
    private String url;

    public SenderEmotionMessageEntity(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
