/*
 * Plain mutable holder for one row of the sessions table, with one field per column plus the
 * silent flag and status. Each getter and setter copies its field with no checks or conversion, so
 * nulls and any numeric values pass through unchanged. Fields have package access, so other
 * classes in this package can also read or write them without the accessors.
 */
package com.sollavo.im.sdk.components.core.db;

public class Sessions {
    /**
     * 会话ID
     */
    String sessionID;
    /**
     * sessions表中attr字段，存储会话标记
     */
    long attr;
    /**
     * sessions表中user_attr字段，存储个人会话标记
     */
    long user_attr;
    /**
     * sessions表中option字段
     * 会话维度的属性
     */
    int option;
    /**
     * sessions表中user_option字段
     * 个人会话维度的属性
     */
    int userOption;
    /**
     * sessions表中user_ims_ext字段
     * 个人会话维度IM透传字段
     */
    String user_ims_ext;
    /**
     * sessions表中ims_ext字段
     * 会话维度IM透传字段
     */
    String ims_ext;
    /**
     * sessions表中user_ext字段
     * 个人会话维度业务侧扩展字段
     */
    String user_ext;
    /**
     * sessions表中ext字段
     * 会话维度业务侧扩展字段
     */
    String ext;
    /**
     * sessions表中conv_name字段
     * 会话名字
     */
    String conv_name;
    /**
     * sessions表中join_mills字段
     * 加入会话时间
     */
    long join_mills;
    /**
     * sessions表中update_mills字段
     * 会话更新时间
     */
    long update_mills;
    /**
     * sessions表中创建者
     */
    String creator;
    /**
     * sessions表中create_mills字段
     * 创建会话时间
     */
    long create_mills;
    /**
     * sessions表中time字段
     */
    String time;
    /**
     * sessions表中conversation_type字段
     */
    int conversationType;
    /**
     * sessions表中top字段
     * 会话置顶标记
     */
    long top;
    /**
     * sessions表中members字段
     */
    String members;
    /**
     * 是否免消息打扰
     */
    int isSilent;
    /**
     * 会话状态
     */
    int status;

    /**
     * No field has an initializer, so this returns null until setSessionID has been called;
     * numeric fields start at 0.
     */
    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public long getAttr() {
        return attr;
    }

    public void setAttr(long attr) {
        this.attr = attr;
    }

    /**
     * The accessors for user_attr keep the column's underscore spelling, unlike attr and
     * userOption.
     */
    public long getUser_attr() {
        return user_attr;
    }

    public void setUser_attr(long user_attr) {
        this.user_attr = user_attr;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    /**
     * time is kept as text, unlike the long millisecond fields; nothing in this class converts
     * between them.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * create_mills, update_mills and join_mills stay 0 when never set, so 0 cannot be told apart
     * from an unset time.
     */
    public long getCreate_mills() {
        return create_mills;
    }

    public void setCreate_mills(long create_mills) {
        this.create_mills = create_mills;
    }

    public long getUpdate_mills() {
        return update_mills;
    }

    public void setUpdate_mills(long update_mills) {
        this.update_mills = update_mills;
    }

    public long getJoin_mills() {
        return join_mills;
    }

    public void setJoin_mills(long join_mills) {
        this.join_mills = join_mills;
    }

    public int getUserOption() {
        return userOption;
    }

    public void setUserOption(int userOption) {
        this.userOption = userOption;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTop() {
        return top;
    }

    /**
     * This is the only writer of the top field read by getTop; there is no setTop, so callers must
     * use this name.
     */
    public void setIsTop(long top) {
        this.top = top;
    }

    /**
     * isSilent is an int, not a boolean, so any integer is stored as given and callers decide what
     * counts as silent.
     */
    public int getIsSilent() {
        return isSilent;
    }

    public void setIsSilent(int isSilent) {
        this.isSilent = isSilent;
    }

    public String getUser_ext() {
        return user_ext;
    }

    public void setUser_ext(String user_ext) {
        this.user_ext = user_ext;
    }

    public String getIms_ext() {
        return ims_ext;
    }

    public void setIms_ext(String ims_ext) {
        this.ims_ext = ims_ext;
    }

    public String getUser_ims_ext() {
        return user_ims_ext;
    }

    public void setUser_ims_ext(String user_ims_ext) {
        this.user_ims_ext = user_ims_ext;
    }

    /**
     * members stays the raw column text here; no parsing into a list happens in this class.
     */
    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getConv_name() {
        return conv_name;
    }

    public void setConv_name(String conv_name) {
        this.conv_name = conv_name;
    }
}
