/*
 * Mutable request entity that carries one member's settings for a conversation: option bits, pin
 * time, mute flag, an event type, a top-message value to cancel, and four string-to-string
 * extension maps. It is tagged with IRequestEntityMarker and checks nothing. Each setter stores
 * the value or map reference as given, so later changes to a passed-in map show through the
 * getters.
 */
package com.sollavo.im.sdk.components.trans.entity.request;

import java.util.Map;

public class ConversationMemberInfoSetting implements IRequestEntityMarker {
    private String conversation_id;
    /**
     * Primitive fields start at 0 or false, so an unset option, top, silent or event_type cannot
     * be told apart from an explicit zero or false.
     */
    private long option;
    /**
     * The four maps stay null until set; nothing here replaces null with an empty map.
     */
    private Map<String, String> ext;
    private Map<String, String> user_ext;
    private Map<String, String> ims_ext;
    private Map<String, String> user_ims_ext;
    private long top;
    private boolean silent;//设置消息免打扰
    private int event_type;
    private String cancel_top_msg;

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

    public Map<String, String> getUser_ext() {
        return user_ext;
    }

    public void setUser_ext(Map<String, String> user_ext) {
        this.user_ext = user_ext;
    }

    public Map<String, String> getUser_ims_ext() {
        return user_ims_ext;
    }

    public void setUser_ims_ext(Map<String, String> user_ims_ext) {
        this.user_ims_ext = user_ims_ext;
    }

    public Map<String, String> getIms_ext() {
        return ims_ext;
    }

    public void setIms_ext(Map<String, String> ims_ext) {
        this.ims_ext = ims_ext;
    }

    public long getTop() {
        return top;
    }

    public void setTop(long top) {
        this.top = top;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public int getEvent_type() {
        return event_type;
    }

    public void setEvent_type(int event_type) {
        this.event_type = event_type;
    }

    public String getCancel_top_msg() {
        return cancel_top_msg;
    }

    public void setCancel_top_msg(String cancel_top_msg) {
        this.cancel_top_msg = cancel_top_msg;
    }
}
