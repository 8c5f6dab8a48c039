/*
 * Reads the session table through the inherited mDb and returns raw cursors that the caller must
 * close; UpdateDBProcessor uses fetchSessionBySID as its lookup before each session update.
 */
package com.sollavo.im.sdk.components.core.db.monitor;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SessionFetchDbProcessor extends FetchDBProcessor {

    public SessionFetchDbProcessor(SQLiteDatabase database) {
        super(database);
    }

    public Cursor fetchAllSession() {

        StringBuilder selectSql = new StringBuilder("SELECT * FROM ");

        // time is a TEXT-affinity column, so DESC orders rows by string comparison of the stored
        // times.
        selectSql.append(SQL.TABLE_SESSION_DATA)
                .append(" ORDER BY ")
                .append(SQL.KEY.TIME)
                .append(" DESC");

        return mDb.rawQuery(selectSql.toString(), new String[]{});
    }

    public Cursor fetchSessionBySID(String sid) {

        StringBuilder selectSql = new StringBuilder("SELECT * FROM ");

        // sid is bound as a ? argument rather than concatenated into the SQL.
        selectSql.append(SQL.TABLE_SESSION_DATA)
                .append(" WHERE ")
                .append(SQL.KEY.SESSION_ID)
                .append(" = ")
                .append("?");

        return mDb.rawQuery(selectSql.toString(), new String[]{sid});
    }

}
