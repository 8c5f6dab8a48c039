/*
 * Owns one writable database per login account and the processors that share it. open builds the
 * helper with the account as the database name and opens the database. It then creates one insert,
 * delete, update, session-fetch and message-fetch processor over that same handle, and the getters
 * hand out these shared instances. The getters return null until open has run, and close expects
 * open to have run.
 */
package com.sollavo.im.sdk.components.core.db.monitor;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * 消息数据库的操作器，对增删改查的Process进行复用
 */

public class MessagesDBProcessor {
    private Context mCtx;
    private SQLiteDatabase mDb;
    private JXDBOpenHelper mDbHelper;
    private InsertDBProcessor mInsertProcessor;
    private DeleteDBProcessor mDeleteProcessor;
    private UpdateDBProcessor mUpdateProcessor;
    private SessionFetchDbProcessor mSessionFetchProcessor;
    private MsgFetchDbProcessor mMsgFetchProcessor;

    public MessagesDBProcessor(Context cxt) {
        mCtx = cxt;
    }

    /**
     * getWritableDatabase runs JXDBOpenHelper.onCreate when the file is new. Calling open again
     * builds a new helper and new processors without closing the earlier database here.
     */
    public MessagesDBProcessor open(String aLoginAccount, int version) throws SQLException {
        mDbHelper = new JXDBOpenHelper(mCtx, aLoginAccount, version);
        mDb = mDbHelper.getWritableDatabase();
        initMultiplexProcessor();
        return this;
    }

    /**
     * The update processor takes both fetch processors, so they must be built before it.
     */
    private void initMultiplexProcessor() {
        mInsertProcessor = new InsertDBProcessor(mDb, mCtx);
        mDeleteProcessor = new DeleteDBProcessor(mDb);
        mSessionFetchProcessor = new SessionFetchDbProcessor(mDb);
        mMsgFetchProcessor = new MsgFetchDbProcessor(mDb);
        mUpdateProcessor = new UpdateDBProcessor(mDb, mCtx, mSessionFetchProcessor, mMsgFetchProcessor);
    }

    public InsertDBProcessor getInsertProcessor() {
        return mInsertProcessor;
    }

    public DeleteDBProcessor getDeleteProcessor() {
        return mDeleteProcessor;
    }

    public UpdateDBProcessor getUpdateProcessor() {
        return mUpdateProcessor;
    }

    public SessionFetchDbProcessor getSessionFetchProcessor(){
        return mSessionFetchProcessor;
    }

    public MsgFetchDbProcessor getMsgFetchProcessor(){
        return mMsgFetchProcessor;
    }
    /**
     * The database is closed before its helper, and the processors keep the closed handle.
     */
    public void close() {
        mDb.close();
        mDbHelper.close();
    }
}
