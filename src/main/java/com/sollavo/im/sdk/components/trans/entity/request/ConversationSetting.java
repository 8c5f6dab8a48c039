/*
 * Mutable settings bean for a group conversation, holding its id, option and creator option
 * values, two extension maps, the member id list, a name and a description. Unlike the member and
 * leave entities, it does not implement IRequestEntityMarker. Setters keep the caller's list and
 * map references without copying, and nothing checks for null or duplicate members.
 */
package com.sollavo.im.sdk.components.trans.entity.request;

import java.util.List;
import java.util.Map;

public class ConversationSetting {
    private String conversation_id;//群id
    private long option;//群option选项
    /**
     * This is kept apart from option, and both longs stay at 0 when never set, which reads the
     * same as an explicit 0.
     */
    private long creator_option;
    private Map<String, String> ext;//群扩展信息
    private Map<String, String> ims_ext;
    private List<String> members;//群成员
    private String conv_name;
    private String conv_desc;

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

    public long getCreator_option() {
        return creator_option;
    }

    public void setCreator_option(long creator_option) {
        this.creator_option = creator_option;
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

    public List<String> getMembers() {
        return members;
    }

    public void setMembers(List<String> members) {
        this.members = members;
    }

    public String getConv_name() {
        return conv_name;
    }

    public void setConv_name(String conv_name) {
        this.conv_name = conv_name;
    }

    public String getConv_desc() {
        return conv_desc;
    }

    public void setConv_desc(String conv_desc) {
        this.conv_desc = conv_desc;
    }
}
