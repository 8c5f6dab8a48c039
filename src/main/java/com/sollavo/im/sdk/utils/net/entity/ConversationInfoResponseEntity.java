/*
 * Data holder for one conversation or group, filled from JSON by Gson. Gson matches the snake_case
 * field names to JSON keys by default, so renaming a field stops its key from being read. Missing
 * keys leave object fields null and primitives at 0 or false, so an absent attr or type cannot be
 * told apart from a sent 0.
 */
package com.sollavo.im.sdk.utils.net.entity;

import com.sollavo.im.sdk.utils.net.BaseResponse;

import java.util.List;
import java.util.Map;

/**
 * Self-typed, so the class can serve both as a whole response and, through getData, as its own
 * payload. It is also the element type inside ConversationInfoListResponseEntity.
 */
public class ConversationInfoResponseEntity extends BaseResponse<ConversationInfoResponseEntity> {

    /**
     * 群id
     */
    private String conversation_id;
    /**
     * attr	群属性 0-系统群 1-用户群 2-好友群
     */
    private int attr;
    /**
     * 群黑白名单 0-默认 1-白名单 2-黑名单
     */
    private int option;
    /**
     * 群创建时间戳
     */
    private long  create_milli_ts;
    /**
     * 群更新时间戳
     */
    private long  update_milli_ts;
    /**
     * 入群时间戳
     */
    private long  join_milli_ts;
    /**
     *  群用户属性 0-正常 1-黑名单 2-白名单
     */
    private int user_attr;
    /**
     * 群用户黑白名单 0-默认 1-加入黑名单
     */
    private int user_option;
    /**
     * 创建人ID
     */
    private String creator;

    /**
     * Both user maps are typed String to String. The two ext maps below hold Object values, so
     * nested JSON structures are kept only in those.
     */
    private Map<String, String> user_ext;// 用户自定义
    private Map<String, String> user_ims_ext; // 用户自定义

    /**
     * 群自定义信息
     */
    private Map<String, Object> ext;
    /**
     * Typed like ext: with Gson's default handling of Object values, JSON numbers arrive as Double
     * and nested objects as maps.
     */
    private Map<String, Object> ims_ext;

    /**
     * 群所属企业
     */
    private int cpid;
    /**
     * 群类型
     */
    private int type;
    /**
     * 群状态
     */
    private int status;

    /**
     * 群置顶时间戳
     */
    private long top;
    /**
     * 消息免打扰
     */
    private boolean silent;
    /**
     * 群容量
     */
    private int capacity;
    /**
     * 群置顶消息inboxID
     */
    private String top_msg;
    /**
     * 群置顶消息发送者
     */
    private String top_msg_user;
    /**
     * 群管理员身份
     */
    private Map<String, String> managers;

    /**
     * 群成员列表
     */
    private List<Members> members;


    private String conv_name;   //群名称

    private String conv_desc; //群描述

    /**
     * Gson reads and writes the fields directly rather than calling these accessors, so their
     * names, such as isSilent, have no effect on parsing.
     */
    public String getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(String conversation_id) {
        this.conversation_id = conversation_id;
    }

    public int getAttr() {
        return attr;
    }

    public void setAttr(int attr) {
        this.attr = attr;
    }

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public long getCreate_milli_ts() {
        return create_milli_ts;
    }

    public void setCreate_milli_ts(long create_milli_ts) {
        this.create_milli_ts = create_milli_ts;
    }

    public long getUpdate_milli_ts() {
        return update_milli_ts;
    }

    public void setUpdate_milli_ts(long update_milli_ts) {
        this.update_milli_ts = update_milli_ts;
    }

    public long getJoin_milli_ts() {
        return join_milli_ts;
    }

    public void setJoin_milli_ts(long join_milli_ts) {
        this.join_milli_ts = join_milli_ts;
    }

    public int getUser_attr() {
        return user_attr;
    }

    public void setUser_attr(int user_attr) {
        this.user_attr = user_attr;
    }

    public int getUser_option() {
        return user_option;
    }

    public void setUser_option(int user_option) {
        this.user_option = user_option;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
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

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    public Map<String, Object> getIms_ext() {
        return ims_ext;
    }

    public void setIms_ext(Map<String, Object> ims_ext) {
        this.ims_ext = ims_ext;
    }

    public int getCpid() {
        return cpid;
    }

    public void setCpid(int cpid) {
        this.cpid = cpid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Holds a long timestamp, not a flag; 0 is what remains when the key is absent.
     */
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

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public String getTop_msg() {
        return top_msg;
    }

    public void setTop_msg(String top_msg) {
        this.top_msg = top_msg;
    }

    public String getTop_msg_user() {
        return top_msg_user;
    }

    public void setTop_msg_user(String top_msg_user) {
        this.top_msg_user = top_msg_user;
    }

    /**
     * Returns the stored map itself, so changes made by a caller show up in this object.
     */
    public Map<String, String> getManagers() {
        return managers;
    }

    public void setManagers(Map<String, String> managers) {
        this.managers = managers;
    }

    /**
     * Null when the JSON has no members key, because the field has no default value; returns the
     * stored list itself.
     */
    public List<Members> getMembers() {
        return members;
    }

    public void setMembers(List<Members> members) {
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

    /**
     * One entry of the members list, parsed by field name like the outer class.
     */
    public static class Members {
        private String user_id;
        private String nickname;
        /**
         * Starts at 3 before parsing. Gson builds this class through its implicit no-argument
         * constructor, so the initializer runs and 3 remains when the JSON omits identity.
         */
        private int identity = 3;
        /**
         * This member's own join time, separate from the outer class's join_milli_ts.
         */
        private long join_milli_ts;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getIdentity() {
            return identity;
        }

        public void setIdentity(int identity) {
            this.identity = identity;
        }

        public long getJoin_milli_ts() {
            return join_milli_ts;
        }

        public void setJoin_milli_ts(long join_milli_ts) {
            this.join_milli_ts = join_milli_ts;
        }
    }

}
