/*
 * Base for the processors that each run SQL against the one SQLiteDatabase handed in at
 * construction.
 */
package com.sollavo.im.sdk.components.core.db.monitor;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库独立操作器
 */
public abstract class AbsDBProcessor {
    protected SQLiteDatabase mDb;

    public AbsDBProcessor(SQLiteDatabase db) {
        mDb = db;
    }

}
