/*
 * Request entity, tagged with IRequestEntityMarker, that names several conversations at once by an
 * id list plus one content string shared by all of them; the list is stored as given, without
 * copying or a null check.
 */
package com.sollavo.im.sdk.components.trans.entity.request;

import java.util.List;

public class LeaveConversationEntity implements IRequestEntityMarker {
    private List<String> conversation_ids;
    private String content;

    public List<String> getConversation_ids() {
        return conversation_ids;
    }

    public void setConversation_ids(List<String> conversation_ids) {
        this.conversation_ids = conversation_ids;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
