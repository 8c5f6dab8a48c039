/*
 * Describes an outgoing tip message with text, a replace flag and a list of user ids, all fixed by
 * the constructor. tipMessageEntity stays null until setTipMessageEntity runs and is the only
 * field that can change afterwards.
 */
package com.sollavo.im.sdk.components.trans.entity.message;

import java.util.List;

public class SenderTipMessageEntity implements ISenderMessageEntity {
    private String text;
    private boolean isNeedReplace;
    private List<String> userids;
    private TipMessageEntity tipMessageEntity;

    public SenderTipMessageEntity(String text, boolean isNeedReplace, List<String> userids) {
        this.text = text;
        this.isNeedReplace = isNeedReplace;
        this.userids = userids;
    }

    public String getText() {
        return text;
    }

    public boolean isNeedReplace() {
        return isNeedReplace;
    }

    public List<String> getUserids() {
        return userids;
    }

    public TipMessageEntity getTipMessageEntity() {
        return tipMessageEntity;
    }

    public void setTipMessageEntity(TipMessageEntity tipMessageEntity) {
        this.tipMessageEntity = tipMessageEntity;
    }
}
