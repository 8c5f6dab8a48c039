/*
 * Applies small updates to the message data table, the full-text table and the session table, and
 * each method returns true only when SQLite reports at least one changed row. Most methods first
 * run a lookup through the injected MsgFetchDbProcessor or SessionFetchDbProcessor and close its
 * cursor. They then call mDb.update with the id bound as a ? argument; the lookup never narrows
 * which rows the update touches. updateMessageReadList instead loads the message through
 * RXDBQuickGuide, merges read ids in memory and writes back JSON. No method opens a transaction,
 * so multi-table writes are independent statements.
 */
package com.sollavo.im.sdk.components.core.db.monitor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sollavo.im.sdk.components.core.db.Sessions;
import com.sollavo.im.sdk.components.core.db.action.RXDBQuickGuide;
import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.utils.local.storage.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class UpdateDBProcessor extends AbsDBProcessor {

    private MsgFetchDbProcessor mMsgProcessor;
    private SessionFetchDbProcessor mSessionProcessor;

    /**
     * Used only to obtain the RXDBQuickGuide instance in updateMessageReadList.
     */
    private Context mContext;

    public UpdateDBProcessor(SQLiteDatabase db, Context context, SessionFetchDbProcessor session, MsgFetchDbProcessor msg) {

        super(db);
        mContext = context;
        mSessionProcessor = session;
        mMsgProcessor = msg;
    }


    /**
     * Sets the server message id on rows matching localID. The lookup only rejects a null cursor,
     * so an empty result still lets the update run. Because msgID is UNIQUE ON CONFLICT REPLACE,
     * any other row already holding msgUid is deleted by SQLite and this update succeeds.
     */
    public boolean update(String localID, String msgUid) {

        //ContentValues 适用于 insertOrThrow 方法和 update 方法的容器类。
        ContentValues values = new ContentValues();
        values.put(SQL.KEY.MSG_ID, msgUid);

        Cursor cursor = mMsgProcessor.fetchByLocalID(localID);

        if (cursor == null) {
            return false;
        }
        cursor.close();
        //execute the update, return the number of rows affected
        int resultId = mDb.update(SQL.TABLE_NAME_DATA, values, SQL.KEY.LOCAL_ID + "=?",
                new String[]{String.valueOf(localID)});

        return resultId > 0;

    }

    /**
     * 更新消息的发送状态
     */

    public boolean update2(String localID, String msgID, String inboxId, long timeAck) {
        boolean result = false;
        Cursor cursor = mMsgProcessor.fetchByUUID(localID);
        if (cursor == null) {
            return false;
        }
        cursor.close();
        ContentValues values = new ContentValues();
        values.put(SQL.KEY.MSG_ID, msgID);
        // inboxId arrives as a string; the LONG type name gives the column NUMERIC affinity, so a
        // digit string such as "42" is stored as the integer 42.
        values.put(SQL.KEY.INBOX_ID, inboxId);
        values.put(SQL.KEY.TIME_ACK, timeAck);

        //发送成功后更新多媒体状态
        values.put(SQL.KEY.MEDIA_STATUS, RXIMMessage.MESSAGE_TRANSFORM_STATE_COMPLETE);

        //更新虚拟表
        ContentValues values_virtual = new ContentValues();
        values_virtual.put(SQL.KEY.MSG_ID, msgID);
        values_virtual.put(SQL.KEY.RAW_INBOX_ID, inboxId);

        String[] whereArgs = new String[]{String.valueOf(localID)};
        // The full-text update runs only after the data update changed a row, and the two are
        // separate statements. If no full-text row matches, the method returns false while the
        // data row keeps its new values.
        if (mDb.update(SQL.TABLE_NAME_DATA, values, SQL.KEY.LOCAL_ID + " = ?", whereArgs) > 0) {
            if (mDb.update(SQL.TABLE_NAME_VIRTUAL, values_virtual, SQL.KEY.LOCAL_ID + " = ?", whereArgs) > 0) {
                result = true;
            }
        }

        return result;

    }

    /**
     * 更新某条消息的状态
     */

    public boolean updateMessageStateByLocalID(String localID, int state) {

        ContentValues values = new ContentValues();
        values.put(SQL.KEY.STATE, state);
        int resultId = mDb.update(SQL.TABLE_NAME_DATA, values, SQL.KEY.LOCAL_ID + "= ?",
                new String[]{String.valueOf(localID)});
        return (resultId > 0);
    }

    /**
     * 更新会话里消息的未读数
     */
    public boolean updateMessageUnReadNum(String msgID, int num) {

        ContentValues values = new ContentValues();
        values.put(SQL.KEY.UNREAD_COUNT, num);
        Cursor cursor = mMsgProcessor.fetchByMsgID(msgID);
        int count = cursor.getCount();
        cursor.close();
        if (count < 0) {
            return false;
        }
        int resultId = mDb.update(SQL.TABLE_NAME_DATA, values, SQL.KEY.MSG_ID + "= ?",
                new String[]{String.valueOf(msgID)});
        return (resultId > 0);
    }

    /**
     * 更新消息的加急信息
     */
    public boolean updateMessageUrgent(String msgID, boolean isUrgent, long millis, String urgentToMembers) {

        ContentValues values = new ContentValues();
        values.put(SQL.KEY.IS_URGENT, isUrgent ? 1 : 0);
        values.put(SQL.KEY.URGENT_TIME, String.valueOf(millis));
        values.put(SQL.KEY.URGENT_TO_MEMBERS, urgentToMembers);
        Cursor cursor = mMsgProcessor.fetchByMsgID(msgID);
        int count = cursor.getCount();
        cursor.close();
        if (count < 0) {
            return false;
        }
        int resultId = mDb.update(SQL.TABLE_NAME_DATA, values, SQL.KEY.MSG_ID + "= ?",
                new String[]{String.valueOf(msgID)});
        return (resultId > 0);
    }

    /**
     * 更新某条消息的状态
     */

    public boolean updateMessageStateByMsgID(String msgID, int state) {

        ContentValues values = new ContentValues();
        values.put(SQL.KEY.STATE, state);
        Cursor cursor = mMsgProcessor.fetchByMsgID(msgID);
        int count = cursor.getCount();
        cursor.close();
        if (count < 0) {
            return false;
        }
        int resultId = mDb.update(SQL.TABLE_NAME_DATA, values, SQL.KEY.MSG_ID + "= ?",
                new String[]{String.valueOf(msgID)});
        return (resultId > 0);
    }

    /**
     * 置顶设置
     */
    public boolean updateSessionTop(String sid, long top) {

        ContentValues values = new ContentValues();
        values.put(SQL.KEY.TOP, top);
        Cursor cursor = mSessionProcessor.fetchSessionBySID(sid);
        int count = cursor.getCount();
        cursor.close();
        if (count < 0) {
            return false;
        }
        int resultId = mDb.update(SQL.TABLE_SESSION_DATA, values, SQL.KEY.SESSION_ID + " = ?",
                new String[]{String.valueOf(sid)});
        return (resultId > 0);
    }

    /*
    * 免打扰设置
    */

    public boolean updateSessionSilent(String sid, int is_silent) {

        ContentValues values = new ContentValues();
        values.put(SQL.KEY.IS_SILENT, is_silent);
        Cursor cursor = mSessionProcessor.fetchSessionBySID(sid);
        int count = cursor.getCount();
        cursor.close();
        if (count < 0) {
            return false;
        }
        int resultId = mDb.update(SQL.TABLE_SESSION_DATA, values, SQL.KEY.SESSION_ID + " = ?",
                new String[]{String.valueOf(sid)});
        return (resultId > 0);
    }

    /**
     * 更新消息的ext扩展
     */
    public boolean updateMessageExt(String msgID, String ext, String ims_ext) {

        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(ext)) {
            values.put(SQL.KEY.EXT, ext);
        }

        if (!TextUtils.isEmpty(ims_ext)) {
            values.put(SQL.KEY.IMS_EXT, ims_ext);
        }
        if (values.size() == 0) {
            return false;
        }
        Cursor cursor = mMsgProcessor.fetchByMsgID(msgID);
        int count = cursor.getCount();
        cursor.close();
        if (count < 0) {
            return false;
        }

        int resultId = mDb.update(SQL.TABLE_NAME_DATA, values, SQL.KEY.MSG_ID + "= ?",
                new String[]{String.valueOf(msgID)});
        return (resultId > 0);
    }

    /**
     * 更新会话的ext扩展
     */
    public boolean updateSessionExt(String sessionID, String sessionExt, String sessionImsExt) {

        ContentValues values = new ContentValues();
        values.put(SQL.KEY.EXT, sessionExt);
        values.put(SQL.KEY.IMS_EXT, sessionImsExt);

        Cursor cursor = mSessionProcessor.fetchSessionBySID(sessionID);
        int count = cursor.getCount();
        cursor.close();
        if (count < 0) {
            return false;
        }

        int resultId = mDb.update(SQL.TABLE_SESSION_DATA, values, SQL.KEY.SESSION_ID + " = ?",
                new String[]{String.valueOf(sessionID)});
        return (resultId > 0);
    }

    /**
     * 更新会话的用户信息ext扩展
     */
    public boolean updateSessionUserExt(String sessionID, String user_ext, String user_ims_ext) {

        ContentValues values = new ContentValues();
        values.put(SQL.KEY.USER_EXT, user_ext);
        values.put(SQL.KEY.USER_IMS_EXT, user_ims_ext);

        Cursor cursor = mSessionProcessor.fetchSessionBySID(sessionID);
        int count = cursor.getCount();
        cursor.close();
        if (count < 0) {
            return false;
        }

        int resultId = mDb.update(SQL.TABLE_SESSION_DATA, values, SQL.KEY.SESSION_ID + " = ?",
                new String[]{String.valueOf(sessionID)});
        return (resultId > 0);
    }

    /**
     * 更新会话信息
     */
    public boolean updateSessionBySID(String sid, Sessions sessions) {

        ContentValues values = new ContentValues();
        values.put(SQL.KEY.ATTR, sessions.getAttr());
        values.put(SQL.KEY.OPTION, sessions.getOption());
        values.put(SQL.KEY.TIME, sessions.getTime());
        values.put(SQL.KEY.EXT, sessions.getExt());
        values.put(SQL.KEY.IMS_EXT, sessions.getIms_ext());

        Cursor cursor = mSessionProcessor.fetchSessionBySID(sid);
        int count = cursor.getCount();
        cursor.close();
        if (count < 0) {
            return false;
        }

        int resultId = mDb.update(SQL.TABLE_SESSION_DATA, values, SQL.KEY.SESSION_ID + " = ?",
                new String[]{String.valueOf(sid)});
        return (resultId > 0);

    }

    /**
     * 更新会话的创建者
     */

    public boolean updateSessionCreator(String sid, String creatorID) {

        ContentValues values = new ContentValues();
        values.put(SQL.KEY.CREATOR_ID, creatorID);

        Cursor cursor = mSessionProcessor.fetchSessionBySID(sid);
        int count = cursor.getCount();
        cursor.close();
        if (count < 0) {
            return false;
        }

        int resultId = mDb.update(SQL.TABLE_SESSION_DATA, values, SQL.KEY.SESSION_ID + " = ?",
                new String[]{String.valueOf(sid)});
        return (resultId > 0);

    }

    /**
     * 更新会话的成员
     */

    public boolean updateSessionMembers(String sessionID, String newMembers) {

        ContentValues values = new ContentValues();
        values.put(SQL.KEY.SESSION_MEMBERS, newMembers);

        Cursor cursor = mSessionProcessor.fetchSessionBySID(sessionID);
        int count = cursor.getCount();
        cursor.close();
        if (count < 0) {
            return false;
        }

        int resultId = mDb.update(SQL.TABLE_SESSION_DATA, values, SQL.KEY.SESSION_ID + " = ?",
                new String[]{String.valueOf(sessionID)});
        return (resultId > 0);
    }

    /**
     * 更新消息的已读列表
     */
    public boolean updateMessageReadList(String msgID, String read_list) {

        boolean result = false;

        RXIMMessage message = RXDBQuickGuide.getInstance(mContext).queryMessageByMessageID(msgID);

        if (message != null) {
            List<String> add_read = JsonUtils.jsonToList(read_list);
            List<String> old_read = message.getReadList();
            // The TreeSet drops duplicates and sorts ids in String order: stored ["b","a"] plus
            // incoming ["a","c"] becomes ["a","b","c"]. Ids are only ever added here, never
            // removed.
            Set<String> set = new TreeSet<String>(old_read);
            set.addAll(add_read);
            List<String> new_read = new ArrayList<>(set);

            ContentValues values = new ContentValues();
            values.put(SQL.KEY.READ_LIST, JsonUtils.listToJson(new_read));

            Cursor cursor = mMsgProcessor.fetchByMsgID(msgID);
            int count = cursor.getCount();
            cursor.close();
            if (count < 0) {
                return false;
            }

            if (mDb.update(SQL.TABLE_NAME_DATA, values, SQL.KEY.MSG_ID + "= ?",
                    new String[]{String.valueOf(msgID)}) > 0) {
                result = true;
            }

        }
        return result;
    }

}
