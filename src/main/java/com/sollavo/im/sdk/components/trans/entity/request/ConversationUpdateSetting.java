/*
 * Mutable bean that describes a change to a conversation: its id, option value, two extension
 * maps, an event type and a creator string. It does not implement IRequestEntityMarker and stores
 * map references as given. Option and event_type stay at 0 until set, so callers cannot tell an
 * unset value from zero.
 */
package com.sollavo.im.sdk.components.trans.entity.request;

import java.util.Map;

public class ConversationUpdateSetting {
    private String conversation_id;
    private long option;
    private Map<String, String> ext;
    private Map<String, String> ims_ext;
    /**
     * Nothing here maps this int to a named type or checks its range.
     */
    private int event_type;
    private String creator;

    public String getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(String conversation_id) {
        this.conversation_id = conversation_id;
    }

    public long getOption() {
        return option;
    }

    public void setOption(long option) {
        this.option = option;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public Map<String, String> getIms_ext() {
        return ims_ext;
    }

    public void setIms_ext(Map<String, String> ims_ext) {
        this.ims_ext = ims_ext;
    }

    public int getEvent_type() {
        return event_type;
    }

    public void setEvent_type(int event_type) {
        this.event_type = event_type;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }
}
