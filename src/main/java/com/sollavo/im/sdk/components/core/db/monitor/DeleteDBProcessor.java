/*
 * Deletes messages and sessions by ID through the shared database, each statement running at once
 * with the ID bound as a parameter.
 */
package com.sollavo.im.sdk.components.core.db.monitor;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库删除操作器
 */

public class DeleteDBProcessor extends AbsDBProcessor{

    public DeleteDBProcessor(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Both tables are cleared because the fetch queries inner-join them on msgID.
     */
    public void delete(String msgID) {
        mDb.execSQL("DELETE FROM messages_data WHERE " + SQL.KEY.MSG_ID + " = ?", new Object[]{msgID});
        mDb.execSQL("DELETE FROM messages_virtual WHERE " + SQL.KEY.MSG_ID + " = ?", new Object[]{msgID});
    }

    /**
     * Only the session row goes; its messages stay until deleteMessagesFromSession runs.
     */
    public void deleteSession(String sessionID) {
        mDb.execSQL("DELETE FROM messages_session_data WHERE " + SQL.KEY.SESSION_ID + " = ?", new Object[]{sessionID});
    }

    public void deleteMessagesFromSession(String sessionID) {
        mDb.execSQL("DELETE FROM messages_data WHERE " + SQL.KEY.SESSION_ID + " = ?", new Object[]{sessionID});
    }

    /**
     * The clause " 1 " matches every messages_data row; true means at least one row was removed.
     */
    public boolean deleteAll() {
        return mDb.delete("messages_data", " 1 ", null) > 0;
    }
}
