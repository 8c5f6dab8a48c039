package com.sollavo.im.sdk.components.trans.entity.message;

import java.util.List;

/**
 * Content of a tip message: its text, its kind and the users it is about.
 */
public class TipMessageEntity extends AbsMessageEntity {
    private String text;
    private int type;
    private List<String> userids;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getUserids() {
        return userids;
    }

    public void setUserids(List<String> userids) {
        this.userids = userids;
    }
}
