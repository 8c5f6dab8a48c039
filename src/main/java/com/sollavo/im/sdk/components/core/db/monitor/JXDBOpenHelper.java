/*
 * Creates the per-account message database on first open: the message and session tables, then the
 * index statements, all taken from SQL. Upgrades only log the two version numbers, so no table is
 * altered or recreated when the version rises.
 */
package com.sollavo.im.sdk.components.core.db.monitor;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class JXDBOpenHelper extends SQLiteOpenHelper {

    /**
     * A null CursorFactory gives SQLiteOpenHelper's default cursors.
     */
    public JXDBOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public JXDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this once, when the database file has no schema version yet.
        db.execSQL(SQL.createDataTable());
        db.execSQL(SQL.createSessionDataTable());

        db.execSQL(SQL.createIndexTable());
        db.execSQL(SQL.createLocalIDIndex());
        db.execSQL(SQL.createMsgIDIndex());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e(" ---- ", "Upgrading database from version " + oldVersion + " to " + newVersion);
    }
}
