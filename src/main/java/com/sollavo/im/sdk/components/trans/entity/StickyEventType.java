/*
 * Int bit flags for sync events: MultiUser covers group sessions, User covers single chats and
 * Action covers collection changes. Within one nested class each flag is a distinct power of two,
 * so flags can be OR-ed into a mask, for example UPDATE_NICKNAME | DISBAND_GROUP = 256 | 4096 =
 * 4352. The same bit values repeat across classes, so a mask only makes sense against the class it
 * was built from.
 */
package com.sollavo.im.sdk.components.trans.entity;

public class StickyEventType {
    /**
     * Zero sets no bit, so it differs from every flag below and matches no flag when tested with a
     * bitwise AND.
     */
    public static final  int ASYNC_ALL = 0;

    public static class MultiUser{

        //session
        public static final int SET_TOP_MESSAGE_OR_NOT_GROUP = 1 << 0;            //群消息置顶和非置顶
        public static final int UPDATE_EXT_GROUP = 1 << 2;                  //群组扩展字段修改
        public static final int UPDATE_IMS_EXT_GROUP = 1 << 3;             //群组ims扩展字段修改
        public static final int UPDATE_OPTION_GROUP = 1 << 4;              //群组操作标记修改
        /**
         * Bit 1 fills the gap between bit 0 and bit 2, so MultiUser uses every bit from 0 through
         * 12 exactly once.
         */
        public static final int CHANGE_MANAGER_GROUP = 1 << 1;

        public static final int CREATE_CONVERSATION = 1<<7;
        public static final int  UPDATE_NICKNAME = 1<<8;            //修改群昵称
        public static final int MEMBERS_CHANGED_DEL = 1<<9;        //退出/删除群
        public static final int UPDATE_GROUP_NAME = 1 << 10;       //修改群名
        public static final int UPDATE_GROUP_DESC = 1<<11;         //修改群描述
        public static final int DISBAND_GROUP = 1<<12;             //解散群

        public static final int MEMBERS_CHANGED_ADD = 1 << 6;     //群成员与群主信息添加

        public static final int UPDATE_CREATOR = 1 << 5;           //修改群主

    }

    public static class User {
        public static final int SET_SESSION_TOP_OR_NOT = 1 << 0;   //单聊Top
        public static final int SET_SESSION_SILENT_OR_NOT = 1<<1;
        public static final int SET_TOP_MESSAGE_OR_NOT_USER = 1 << 2;            //单聊消息置顶和非置顶
        public static final int UPDATE_EXT_USER = 1 << 3;                  //单聊扩展字段修改
        public static final int UPDATE_IMS_EXT_USER = 1 << 4;             //单聊ims扩展字段修改
        public static final int UPDATE_OPTION_USER = 1 << 5;              //单聊操作标记修改
    }

    /**
     * Action is an inner class, but its compile-time constant fields are still read as
     * StickyEventType.Action.ADD_COLLECTION with no instance.
     */
    public class Action{
        public static final int ADD_COLLECTION = 1 << 0;
        public static final int DELETE_COLLECTION = 1 << 1;
    }

}
