package com.sollavo.im.sdk.components.trans.entity;

/**
 * 同步事件
 */
public enum StickyEvent {

    /**
     * Values are bit flags numbered separately per category. User, group and collection events
     * reuse the same bits; for example, SESSION_SET_TOP and MESSAGE_SET_TOP_GROUP are both 1. A
     * number maps back to one constant only together with its category.
     */
    SESSION_SET_TOP(1),          // 会话置顶          user
    MESSAGE_SET_TOP_USER(1<<2),   //消息置顶 user
    MESSAGE_SET_TOP_GROUP(1<<0),   //消息置顶 group
    SESSION_SET_SILENT(1<<1),    // 会话静默         user

    USER_EXT(1<<3),             // 用户扩展字段
    USER_IMS_EXT(1<<4),         // 用户ims扩展字段
    USER_OPTION(1<<5),          // 用户操作标记
    SESSION_EXT(1<<2),          // 群组扩展字段
    SESSION_IMS_EXT(1<<3),      // 群组IMS扩展字段
    SESSION_OPTION(1<<4),       // 群组操作标记
    UPDATE_CREATOR(1<<5),       // 群组创建者

    SESSION_MEMBERS_CHANGED_ADD(1<<6),          //群成员与群主信息添加
    CHANGE_MANAGER(1<<1),                    //群管理员更新推送
    SESSION_CREATE(1<<7),                       //会话推送
    SESSION_UPDATE_NICKNAME(1<<8),          //群成员或群主昵称改变推送
    SESSION_MEMBERS_CHANGED_DEL(1<<9),     //群成员删除推送
    SESSION_UPDATE_GROUP_NAME(1<<10),        //群名称更新推送
    SESSION_UPDATE_GROUP_DESC(1<<11),       //群描述更新推送
    SESSION_GROUP_DISBAND(1<<12),           //解散群

    //collect
    COLLECTION_ADD(1<<0),
    COLLECTION_DELETE(1<<1),


    /**
     * 0xffffffff is -1 as an int, with every bit set.
     */
    UNCAUGHT_EVENT(0xffffffff);

    int type;

    StickyEvent(int type) {
        this.type = type;
    }

    public int getEventType() {
        return type;
    }
}
