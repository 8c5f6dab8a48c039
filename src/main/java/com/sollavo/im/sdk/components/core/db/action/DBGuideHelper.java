/*
 * Turns the current row of a database Cursor into SDK entities: one method builds a session
 * entity, the other a message entity. Both look up each column by name, read it with the matching
 * typed getter, and copy it onto a new entity, decoding JSON columns on the way (members through
 * the shared Gson, id lists through JsonUtils). Building a session also asks the injected query
 * guide for that session's latest message, so each session row costs a second database query.
 * Callers must place the cursor on a row before each call and keep it open while it runs.
 */
package com.sollavo.im.sdk.components.core.db.action;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollavo.im.proto.ServerClientControl;
import com.sollavo.im.sdk.components.core.db.monitor.SQL;
import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.components.trans.entity.RXSessionEntity;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.v2.MessageTypeInventory2;
import com.sollavo.im.sdk.utils.local.storage.JsonUtils;
import com.sollavo.im.sdk.utils.net.entity.ConversationInfoResponseEntity;

import java.util.List;

public class DBGuideHelper {
    /**
     * Within this class it is used only to fetch the latest message of each session being built.
     */
    private RXDBQuickGuide mDBGuide;
    /**
     * Decodes the members JSON column into a typed list.
     */
    private Gson mGson;

    /**
     * Neither argument is checked for null; both are stored as given and first used when a row is
     * converted.
     */
    public DBGuideHelper(Gson gson, RXDBQuickGuide rxdbQuickGuide) {
        this.mGson = gson;
        this.mDBGuide = rxdbQuickGuide;
    }

    /**
     * 根据原生数据组装会话对象
     *
     * @param cursor 原生数据
     * @return 组装后的会话
     */
    public RXSessionEntity createSessionsByRawData(Cursor cursor) {
        RXSessionEntity sessionEntity = new RXSessionEntity();
        // getColumnIndex returns -1 when a column is absent from the query's projection, and
        // reading index -1 throws, so the query must select every column named here.
        String sessionid = cursor.getString(cursor.getColumnIndex(SQL.KEY.SESSION_ID));
        String creator = cursor.getString(cursor.getColumnIndex(SQL.KEY.CREATOR_ID));
        long attr = cursor.getLong(cursor.getColumnIndex(SQL.KEY.ATTR));
        long user_attr = cursor.getLong(cursor.getColumnIndex(SQL.KEY.USER_ATTR));
        long top_mills = cursor.getLong(cursor.getColumnIndex(SQL.KEY.TOP));
        int option = cursor.getInt(cursor.getColumnIndex(SQL.KEY.OPTION));
        int userOption = cursor.getInt(cursor.getColumnIndex(SQL.KEY.USER_OPTION));
        int conversationType = cursor.getInt(cursor.getColumnIndex(SQL.KEY.CONVERSATION_TYPE));
        int status = cursor.getInt(cursor.getColumnIndex(SQL.KEY.STATUS));
        String members = cursor.getString(cursor.getColumnIndex(SQL.KEY.SESSION_MEMBERS));
        // The three session time columns are read as text and parsed below; a null or non-numeric
        // value makes Long.parseLong throw NumberFormatException and the whole row fails.
        String create_mills = cursor.getString(cursor.getColumnIndex(SQL.KEY.SESSION_CREATE_TIME));
        String update_mills = cursor.getString(cursor.getColumnIndex(SQL.KEY.SESSION_UPDATE_TIME));
        String join_mills = cursor.getString(cursor.getColumnIndex(SQL.KEY.SESSION_JOIN_TIME));
        String ext = cursor.getString(cursor.getColumnIndex(SQL.KEY.EXT));
        String ims_ext = cursor.getString(cursor.getColumnIndex(SQL.KEY.IMS_EXT));
        String user_ext = cursor.getString(cursor.getColumnIndex(SQL.KEY.USER_EXT));
        String user_ims_ext = cursor.getString(cursor.getColumnIndex(SQL.KEY.USER_IMS_EXT));
        String conv_name = cursor.getString(cursor.getColumnIndex(SQL.KEY.SESSION_NAME));
        //获取最后一条消息
        if(!TextUtils.isEmpty(sessionid)){
            RXIMMessage lastIMMessage = mDBGuide.queryLatestMessageV2(-1, sessionid);
            sessionEntity.setLastMessage(lastIMMessage);
        }

        sessionEntity.setSessionID(sessionid);
        sessionEntity.setCreator(creator);
        sessionEntity.setOption(option);
        sessionEntity.setUserOption(userOption);
        sessionEntity.setAttr(attr);
        sessionEntity.setUserAttr(user_attr);
        sessionEntity.setType(conversationType);
        // For example, a create time column holding "1500" gives a create timestamp of 1500L.
        sessionEntity.setCreateTimestamp(Long.parseLong(create_mills));
        sessionEntity.setUpdateTimestamp(Long.parseLong(update_mills));
        sessionEntity.setJoinTimestamp(Long.parseLong(join_mills));
        sessionEntity.setStatus(status);
        sessionEntity.setTop(top_mills);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds a List
        // of Members rather than a raw list; a null members column gives a null list.
        List<ConversationInfoResponseEntity.Members> list_members = mGson.fromJson(members, new TypeToken<List<ConversationInfoResponseEntity.Members>>() {
        }.getType());
        sessionEntity.setMembers(list_members);
        sessionEntity.setImsExt(ims_ext);
        sessionEntity.setExt(ext);
        sessionEntity.setUserExt(user_ext);
        sessionEntity.setUserImsExt(user_ims_ext);
        sessionEntity.setConv_name(conv_name);

        return sessionEntity;
    }

    /**
     * 根据原生数据组装IMMessage对象
     *
     * @param cursor 原生数据
     * @return 组装后的IMMessage
     */
    public RXIMMessage createMessageByRawData(Cursor cursor) {
        RXIMMessage rximMessage = new RXIMMessage();
        String content = cursor.getString(cursor.getColumnIndex(SQL.KEY.BODY));

        // Unlike the session time columns, the message time is read directly as a long, so it
        // needs no parsing.
        long timestamp = cursor.getLong(cursor.getColumnIndex(SQL.KEY.TIME));
        String msgId = cursor.getString(cursor.getColumnIndex(SQL.KEY.MSG_ID));
        String fromId = cursor.getString(cursor.getColumnIndex(SQL.KEY.SENDER_ID));
        String toId = cursor.getString(cursor.getColumnIndex(SQL.KEY.TARGET_ID));
        String ext = cursor.getString(cursor.getColumnIndex(SQL.KEY.EXT));
        String ims_ext = cursor.getString(cursor.getColumnIndex(SQL.KEY.IMS_EXT));
        long attr = cursor.getLong(cursor.getColumnIndex(SQL.KEY.ATTR));
        int type = cursor.getInt(cursor.getColumnIndex(SQL.KEY.TYPE));
        int rawType = cursor.getInt(cursor.getColumnIndex(SQL.KEY.RAW_TYPE));
        int subType = cursor.getInt(cursor.getColumnIndex(SQL.KEY.SUBTYPE));
        long inbox_id = cursor.getLong(cursor.getColumnIndex(SQL.KEY.INBOX_ID));
        long raw_inbox_id = cursor.getLong(cursor.getColumnIndex(SQL.KEY.RAW_INBOX_ID));
        // Option is read as a long here, while the session path reads its option column as an int.
        long option = cursor.getLong(cursor.getColumnIndex(SQL.KEY.OPTION));
        String uuid = cursor.getString(cursor.getColumnIndex(SQL.KEY.UUID));
        // Two state columns are used: MEDIA_STATUS becomes the send state, and STATE becomes the
        // local state only for ordinary messages.
        int state = cursor.getInt(cursor.getColumnIndex(SQL.KEY.MEDIA_STATUS));
        int msgState = cursor.getInt(cursor.getColumnIndex(SQL.KEY.STATE));
        int cpID = cursor.getInt(cursor.getColumnIndex(SQL.KEY.CPID));
        int receive_num = cursor.getInt(cursor.getColumnIndex(SQL.KEY.RECEIVE_NUM));
        int unread_count = cursor.getInt(cursor.getColumnIndex(SQL.KEY.UNREAD_COUNT));
        String read_list = cursor.getString(cursor.getColumnIndex(SQL.KEY.READ_LIST));
        String productID = cursor.getString(cursor.getColumnIndex(SQL.KEY.PRODUCT_ID));
        String channelID = cursor.getString(cursor.getColumnIndex(SQL.KEY.CHANNEL_ID));
        String sessionID = cursor.getString(cursor.getColumnIndex(SQL.KEY.SESSION_ID));
        String at = cursor.getString(cursor.getColumnIndex(SQL.KEY.AT));
        int urgent = cursor.getInt(cursor.getColumnIndex(SQL.KEY.IS_URGENT));
        String urgentTime = cursor.getString(cursor.getColumnIndex(SQL.KEY.URGENT_TIME));
        // A null or empty urgent time becomes "0" so the parse below gets a number; for example,
        // an empty column gives an urgent time of 0, while non-numeric text would still throw.
        String urgent_time = TextUtils.isEmpty(urgentTime) ? "0" : urgentTime;
        String urgent_to_members = cursor.getString(cursor.getColumnIndex(SQL.KEY.URGENT_TO_MEMBERS));

        //消息体
        rximMessage.setContent(content);
        //消息发送时间
        rximMessage.setTimestamp(timestamp);
        //消息Id
        rximMessage.setMsgId(msgId);
        //发送人
        rximMessage.setFromId(fromId);
        //接收人
        rximMessage.setToId(toId);
        //收件箱id
        rximMessage.setInboxID(inbox_id);
        //消息唯一标识
        rximMessage.setLocalId(uuid);
        //消息发送状态
        rximMessage.setSendState(state);
        //消息接收人数
        rximMessage.setReceiverNum(receive_num);
        //业务侧扩展字段
        rximMessage.setExt(ext);
        //IMS端扩展字段
        rximMessage.setIMSExt(ims_ext);
        //设置@的接收者
        rximMessage.setReceivers(JsonUtils.jsonToList(at));



        //设置原始的收件箱id
        rximMessage.setRawInboxID(raw_inbox_id);
        //设置消息的类型和状态
        MessageTypeInventory2 msgRawtype = MessageTypeInventory2.findType(ServerClientControl.MessageType2.forNumber(rawType));
        // Both the raw type column and the type column are mapped. For the system kinds below, the
        // entity reports the raw type as its message type; for all others it reports the type
        // itself.
        MessageTypeInventory2 msgtype = MessageTypeInventory2.findType(ServerClientControl.MessageType2.forNumber(type));
        // Revoked and snap rows get their own local state, whatever the state column holds.
        // Read, urgent and update rows get no local state from this row at all.
        if (msgtype == MessageTypeInventory2.SYS_MSG_REVOKE) {
            // Example: a row whose type column maps to SYS_MSG_REVOKE gets its raw type as message
            // type and MESSAGE_STATE_HAS_REVOKE as local state, and the state column is ignored.
            rximMessage.setMsgType(msgRawtype);
            rximMessage.setLocalState(RXIMMessage.MESSAGE_STATE_HAS_REVOKE);
        } else if (msgtype == MessageTypeInventory2.SYS_MSG_SNAP) {
            rximMessage.setMsgType(msgRawtype);
            rximMessage.setLocalState(RXIMMessage.MESSAGE_STATE_HAS_SNAP_CHAT);
        } else if (msgtype == MessageTypeInventory2.SYS_MSG_READ) {
            // Because setLocalState is not called here, the local state stays whatever a new
            // RXIMMessage starts with.
            rximMessage.setMsgType(msgRawtype);
        } else if (msgtype == MessageTypeInventory2.SYS_MSG_URGENT) {
            rximMessage.setMsgType(msgRawtype);
        } else if (msgtype == MessageTypeInventory2.SYS_MSG_UPDATE) {
            rximMessage.setMsgType(msgRawtype);
        } else {
            // Ordinary messages keep their own mapped type and take the stored STATE column as
            // their local state.
            rximMessage.setMsgType(msgtype);
            rximMessage.setLocalState(msgState);
        }
        //设置子类型
        rximMessage.setSubType(subType);
        //option
        rximMessage.setOption(option);
        //消息所属的会话id
        rximMessage.setSessionID(sessionID);
        //设置cpid
        rximMessage.setCpid(cpID);
        //未读人数
        rximMessage.setUnReadCount(unread_count);
        //已读成员列表
        rximMessage.setReadList(JsonUtils.jsonToList(read_list));
        //设置product字段
        rximMessage.setProductID(productID);
        //设置channel字段
        rximMessage.setChannelID(channelID);
        //是否为加急消息
        rximMessage.setUrgent(urgent == 1);
        //加急时间
        rximMessage.setUrgentTime(Long.parseLong(urgent_time));
        //加急接受人
        rximMessage.setUrgentToMembers(JsonUtils.jsonToList(urgent_to_members));
        // Null text columns stay null on the returned entity, except urgent time, which defaults
        // to 0; the urgent flag is true only when the column holds exactly 1, so 2 or -1 count as
        // not urgent.
        return rximMessage;
    }
}
