/*
 * Holds one conversation's data: ids, timestamps, attribute and option values, extension strings,
 * name, description, pin time, unread count, role capacity, status, type, member ids and member
 * records, and the last message. All members are plain accessors with no checks; collections and
 * the last message are stored and returned by reference.
 */
package com.sollavo.im.sdk.components.trans.entity;

import com.sollavo.im.sdk.utils.net.entity.ConversationInfoResponseEntity;

import java.util.ArrayList;
import java.util.List;

public class RXSessionEntity {

    /**
     * Role capacities as ints: CREATOR is 1 and MANAGER is 1 << 1, which is 2.
     */
    public static final int CAPACITY_CREATOR = 1;
    public static final int CAPACITY_MANAGER = 1 << 1;
    /**
     * Shift binds tighter than |, so this is (1 << 1) | 1 = 3, the same bits as CREATOR and
     * MANAGER together; a single-bit test such as capacity & CAPACITY_MANAGER also matches NORMAL,
     * while an equality check tells the values apart.
     */
    public static final int CAPACITY_NORMAL = 1 << 1 | 1;
    /**
     * 0, no capacity bits; also the value of capacity before setCapacity is called.
     */
    public static final int CAPACITY_NONE = 0;

    private String sessionID;

    /**
     * attr and option sit beside userAttr and userOption; each of the four is set and read
     * separately.
     */
    private long attr;

    private long option;

    private long createTimestamp;

    private long updateTimestamp;

    /**
     * 群聊join_time
     */
    private long joinTimestamp;

    /**
     * 最新一条用户消息
     **/

    private RXIMMessage lastMessage;

    /**
     * 会话属性
     */
    private long userAttr;

    /**
     * 会话选项
     */
    private long userOption;

    /**
     * creator and the four extension strings start null and are stored as given.
     */
    private String creator;

    private String userExt;

    private String ext;

    private String imsExt;

    private String userImsExt;

    /**
     * 置顶时间
     */
    private long top;

    /**
     * Stored as given; unreadCount is not derived from lastMessage or any RXIMMessage count.
     */
    private int unreadCount;

    private int cpid;

    /**
     * Plain int; the setter accepts any value, not only the CAPACITY_* constants.
     */
    private int capacity;

    private String conv_name;

    private String conv_desc;

    /**
     * status and type are plain ints with no constants defined in this class.
     */
    private int status;

    private int type;

    /**
     * 通讯录列表
     **/
    private List<String> membersIDs;

    /**
     * Starts as an empty list, so getMembers() is non-null until setMembers(null), while
     * membersIDs starts null.
     */
    private List<ConversationInfoResponseEntity.Members> members = new ArrayList<>();

    public String getSessionID() {
        return sessionID;
    }

    public RXIMMessage getLastMessage() {
        return lastMessage;
    }

    /**
     * Keeps the given message reference, so later changes to that message show through this
     * entity.
     */
    public void setLastMessage(RXIMMessage lastMessage) {
        this.lastMessage = lastMessage;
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

    public long getOption() {
        return option;
    }

    public void setOption(long option) {
        this.option = option;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    public long getJoinTimestamp() {
        return joinTimestamp;
    }

    public void setJoinTimestamp(long joinTimestamp) {
        this.joinTimestamp = joinTimestamp;
    }

    public long getUserAttr() {
        return userAttr;
    }

    public void setUserAttr(long userAttr) {
        this.userAttr = userAttr;
    }

    public long getUserOption() {
        return userOption;
    }

    public void setUserOption(long userOption) {
        this.userOption = userOption;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getUserExt() {
        return userExt;
    }

    public void setUserExt(String userExt) {
        this.userExt = userExt;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getImsExt() {
        return imsExt;
    }

    public void setImsExt(String imsExt) {
        this.imsExt = imsExt;
    }

    public String getUserImsExt() {
        return userImsExt;
    }

    public void setUserImsExt(String userImsExt) {
        this.userImsExt = userImsExt;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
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

    public List<String> getMembersIDs() {
        return membersIDs;
    }

    public void setMembersIDs(List<String> membersIDs) {
        this.membersIDs = membersIDs;
    }

    public List<ConversationInfoResponseEntity.Members> getMembers() {
        return members;
    }

    /**
     * Replaces the list reference; the previous list is not copied or merged.
     */
    public void setMembers(List<ConversationInfoResponseEntity.Members> members) {
        this.members = members;
    }

    public long getTop() {
        return top;
    }

    public void setTop(long top) {
        this.top = top;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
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
