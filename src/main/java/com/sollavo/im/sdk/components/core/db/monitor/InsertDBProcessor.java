/*
 * Writes a message or a session as an upsert: an UPDATE keyed by message or session ID runs first,
 * and an INSERT runs only when no row changed. A message is split over two tables,
 * messages_virtual for the body that keyword queries match and messages_data for its metadata.
 * Some system message types remove columns before the write, so they overwrite only the fields
 * they concern. The group read-receipt path reads the stored message back through RXDBQuickGuide
 * to merge reader IDs.
 */
package com.sollavo.im.sdk.components.core.db.monitor;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sollavo.im.proto.ServerClientControl;
import com.sollavo.im.sdk.components.core.db.Messages;
import com.sollavo.im.sdk.components.core.db.Sessions;
import com.sollavo.im.sdk.components.core.db.action.RXDBQuickGuide;
import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.ConversationType;
import com.sollavo.im.sdk.utils.local.storage.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * 数据库插入操作器
 */
public class InsertDBProcessor extends AbsDBProcessor {

    /**
     * Set only by the two-argument constructor; the group branch of a read message passes it to
     * RXDBQuickGuide.
     */
    private Context mContext;

    public InsertDBProcessor(SQLiteDatabase db) {
        super(db);
    }

    public InsertDBProcessor(SQLiteDatabase db, Context ctx) {
        this(db);
        mContext = ctx;
    }

    /**
     * Returns the UPDATE row count when a messages_data row with this msgID already existed (for
     * example 1). Otherwise it returns the new row ID from the insert, or -1 if that insert fails.
     */
    public long insert(Messages msg) {
        // update or insert to virtual-table
        ContentValues virtualValues = new ContentValues();
        virtualValues.put(SQL.KEY.TYPE, msg.getType());
        virtualValues.put(SQL.KEY.MSG_ID, msg.getMsgID());
        // With no msgID there is no key to update by, so a fresh virtual row is inserted.
        // CONFLICT_ABORT makes a constraint clash fail this insert instead of replacing a row.
        if (TextUtils.isEmpty(msg.getMsgID())) {
            virtualValues.put(SQL.KEY.BODY, msg.getBody());
            virtualValues.put(SQL.KEY.LOCAL_ID, msg.getLocalID());
            virtualValues.put(SQL.KEY.AT, msg.getAt());
            virtualValues.put(SQL.KEY.RAW_TYPE, msg.getType());
            virtualValues.put(SQL.KEY.RAW_INBOX_ID, msg.getInboxID());
            mDb.insertWithOnConflict("messages_virtual", null, virtualValues, SQLiteDatabase.CONFLICT_ABORT);
        } else if (0 == mDb.update("messages_virtual", virtualValues, SQL.KEY.MSG_ID + "= ?", new String[]{msg.getMsgID()})) {
            virtualValues.put(SQL.KEY.BODY, msg.getBody());

            virtualValues.put(SQL.KEY.LOCAL_ID, msg.getLocalID());
            virtualValues.put(SQL.KEY.AT, msg.getAt());
            virtualValues.put(SQL.KEY.RAW_TYPE, msg.getType());
            virtualValues.put(SQL.KEY.RAW_INBOX_ID, msg.getInboxID());

            mDb.insertWithOnConflict("messages_virtual", null, virtualValues, SQLiteDatabase.CONFLICT_ABORT);
        }

        // Every data column is collected first; the branches below strip columns so that a system
        // message leaves the stored message's other fields alone.
        ContentValues values = new ContentValues();
        values.put(SQL.KEY.MSG_ID, msg.getMsgID());
        values.put(SQL.KEY.SESSION_ID, msg.getSessionID());
        values.put(SQL.KEY.LOCAL_ID, msg.getLocalID());
        values.put(SQL.KEY.INBOX_ID, msg.getInboxID());
        values.put(SQL.KEY.MEDIA_STATUS, msg.getMediaStatus());
        values.put(SQL.KEY.UUID, msg.getUuid());
        values.put(SQL.KEY.TARGET_ID, msg.getTargetID());
        values.put(SQL.KEY.SENDER_ID, msg.getSenderID());
        values.put(SQL.KEY.UNREAD_COUNT, msg.getUnread_count());
        values.put(SQL.KEY.PROTO_ID, msg.getProtoID());
        values.put(SQL.KEY.TIME, msg.getTime());
        values.put(SQL.KEY.TIME_ACK, msg.getTime_ack());
        values.put(SQL.KEY.SUBTYPE, msg.getSubType());
        values.put(SQL.KEY.ATTR, msg.getAttr());
        values.put(SQL.KEY.RECEIVE_NUM, msg.getReceiveNum());
        values.put(SQL.KEY.OPTION, msg.getOption());
        values.put(SQL.KEY.CPID, msg.getCpid());
        values.put(SQL.KEY.PRODUCT_ID, msg.getProductID());
        values.put(SQL.KEY.CHANNEL_ID, msg.getChannelID());
        values.put(SQL.KEY.EXT, msg.getExt());
        values.put(SQL.KEY.IMS_EXT, msg.getIms_ext());

        // 特殊消息类型只更新部分字段
        if (msg.getType() == ServerClientControl.MessageType2.SysMsgRead_VALUE) {
            // A read receipt does not overwrite the stored message's target, sender, time or
            // receive count.
            values.remove(SQL.KEY.TARGET_ID);
            values.remove(SQL.KEY.SENDER_ID);
            values.remove(SQL.KEY.TIME);
            values.remove(SQL.KEY.RECEIVE_NUM);

            // A one-to-one read clears the unread count. For other conversation types, the count
            // copied from msg stays in values.
            if (msg.getConversationType() == ConversationType.SINGLE.ordinal()) {
                values.put(SQL.KEY.UNREAD_COUNT, 0);
            } else if (msg.getConversationType() == ConversationType.GROUP.ordinal()) {
                RXIMMessage queryMsg = RXDBQuickGuide.getInstance(mContext).queryMessageByMessageID(msg.getMsgID());
                // If the stored message is not found, READ_LIST is left out and the row keeps its
                // current list.
                if (queryMsg != null) {
                    List<String> readList = queryMsg.getReadList();
                    // The TreeSet sorts and de-duplicates. For example, a stored [b, a] plus
                    // sender c becomes [a, b, c]; a sender already present adds nothing.
                    TreeSet<String> readSet = new TreeSet<String>(readList);
                    readSet.add(msg.getSenderID());
                    List<String> list = new ArrayList<String>(readSet);
                    values.put(SQL.KEY.READ_LIST, JsonUtils.listToJson(list));
                }
            }
        } else if (msg.getType() == ServerClientControl.MessageType2.SysMsgUrgent_VALUE) {
            // Urgent notices keep target, sender and time. They store the notice's time as
            // URGENT_TIME and its at field as URGENT_TO_MEMBERS, and set IS_URGENT to 1.
            values.remove(SQL.KEY.TARGET_ID);
            values.remove(SQL.KEY.SENDER_ID);
            values.remove(SQL.KEY.TIME);

            values.put(SQL.KEY.IS_URGENT, 1);
            values.put(SQL.KEY.URGENT_TIME, msg.getTime());
            values.put(SQL.KEY.URGENT_TO_MEMBERS, msg.getAt());
        } else if (msg.getType() == ServerClientControl.MessageType2.SysMsgRevoke_VALUE
                || msg.getType() == ServerClientControl.MessageType2.SysMsgSnapchat_VALUE) {
            // Revoke and snapchat messages also leave the unread count and receive count of an
            // existing row unchanged.
            values.remove(SQL.KEY.TARGET_ID);
            values.remove(SQL.KEY.SENDER_ID);
            values.remove(SQL.KEY.TIME);
            values.remove(SQL.KEY.UNREAD_COUNT);
            values.remove(SQL.KEY.RECEIVE_NUM);
        }

        // The update matches by msgID. Only when zero rows match does the insert run, and it then
        // inserts the trimmed column set built above. CONFLICT_REPLACE deletes any row that
        // clashes on a unique constraint before inserting.
        long result = mDb.update("messages_data", values, SQL.KEY.MSG_ID + "= ?", new String[]{msg.getMsgID()});
        if (result == 0) {
            //插入
            result = mDb.insertWithOnConflict("messages_data", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
        return result;
    }

    /**
     * Same update-then-insert pattern, keyed by session ID, but with a different return: -1 after
     * a successful update, or the insert's row ID when the session is new (also -1 if that insert
     * fails).
     */
    public long insertSessionData(Sessions session) {
        ContentValues value = new ContentValues();
        value.put(SQL.KEY.SESSION_ID, session.getSessionID());
        value.put(SQL.KEY.ATTR, session.getAttr());
        value.put(SQL.KEY.USER_ATTR, session.getUser_attr());
        value.put(SQL.KEY.CONVERSATION_TYPE, session.getConversationType());
        value.put(SQL.KEY.OPTION, session.getOption());
        value.put(SQL.KEY.STATUS, session.getStatus());
        value.put(SQL.KEY.CREATOR_ID, session.getCreator());
        value.put(SQL.KEY.SESSION_CREATE_TIME, session.getCreate_mills());
        value.put(SQL.KEY.SESSION_UPDATE_TIME, session.getUpdate_mills());
        value.put(SQL.KEY.SESSION_JOIN_TIME, session.getJoin_mills());
        value.put(SQL.KEY.USER_OPTION, session.getUserOption());
        value.put(SQL.KEY.SESSION_MEMBERS, session.getMembers());
        value.put(SQL.KEY.TOP, session.getTop());
        value.put(SQL.KEY.EXT, session.getExt());
        value.put(SQL.KEY.IMS_EXT, session.getIms_ext());
        value.put(SQL.KEY.USER_EXT, session.getUser_ext());
        value.put(SQL.KEY.USER_IMS_EXT, session.getUser_ims_ext());
        value.put(SQL.KEY.SESSION_NAME, session.getConv_name());
        long result = mDb.update("messages_session_data", value, SQL.KEY.SESSION_ID + " = ?",
                new String[]{session.getSessionID()});
        if (result == 0) {
            result = mDb.insertWithOnConflict("messages_session_data", null, value,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            result = -1;
        }
        return result;
    }
}
