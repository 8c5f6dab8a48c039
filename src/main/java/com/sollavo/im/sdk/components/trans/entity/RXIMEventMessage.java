/*
 * Carries one conversation event: sender, session, client type and time, plus event-specific data
 * such as member lists, pin and silence settings, name, description, extension maps and message
 * ids. It is a plain holder; getters return the stored references, so lists and maps handed out
 * are shared with this object, not copied.
 */
package com.sollavo.im.sdk.components.trans.entity;

import java.util.List;
import java.util.Map;

public class RXIMEventMessage {

    private long mills;

    private int clientType;

    private String sender;

    private String sessionID;

    /**
     * cpID and the fields below without a modifier are package-private, so other classes in this
     * package can read and write them directly, bypassing the accessors.
     */
    int cpID;

    /**
     * 事件类型
     */
    int eventType;

    /**
     * Null until set; setMembersEntities stores the list as given.
     */
    List<EventMembersEntity> membersEntities;

    /**
     * 置顶时间
     */
    long topTime;

    private String conv_name;

    private String conv_desc;
    /**
     * 免打扰
     */
    boolean isSilent;

    /**
     * 置顶消息
     */
    String topMessage;

    /**
     * 置顶人
     */
    String topMessageUser;

    long option;

    /**
     * ext and ims_ext stay null until set, so callers must check for null before reading entries.
     */
    Map<String, String> ext;

    Map<String, String> ims_ext;

    /**
     * Message ids as strings, null until setMessageIDs is called.
     */
    List<String> messageIDs;

    public long getMills() {
        return mills;
    }

    public void setMills(long mills) {
        this.mills = mills;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public int getCpID() {
        return cpID;
    }

    public void setCpID(int cpID) {
        this.cpID = cpID;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public boolean isSilent() {
        return isSilent;
    }

    public void setSilent(boolean silent) {
        isSilent = silent;
    }

    public String getTopMessage() {
        return topMessage;
    }

    public void setTopMessage(String topMessage) {
        this.topMessage = topMessage;
    }

    public String getTopMessageUser() {
        return topMessageUser;
    }

    public void setTopMessageUser(String topMessageUser) {
        this.topMessageUser = topMessageUser;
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

    public List<String> getMessageIDs() {
        return messageIDs;
    }

    public void setMessageIDs(List<String> messageIDs) {
        this.messageIDs = messageIDs;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this event.
     */
    public List<EventMembersEntity> getMembersEntities() {
        return membersEntities;
    }

    public void setMembersEntities(List<EventMembersEntity> membersEntities) {
        this.membersEntities = membersEntities;
    }

    /**
     * One member entry in an event: identity code, join timestamp, and user id and name.
     */
    public static class EventMembersEntity {
        private int identity;

        private long JoinMilliTS;

        private String userID;

        private String userName;

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }


        public int getIdentity() {
            return identity;
        }

        public void setIdentity(int identity) {
            this.identity = identity;
        }

        public long getJoinMilliTS() {
            return JoinMilliTS;
        }

        /**
         * The parameter differs from the field only in letter case, so this bare assignment sets
         * the field.
         */
        public void setJoinMilliTS(long joinMilliTS) {
            JoinMilliTS = joinMilliTS;
        }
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
