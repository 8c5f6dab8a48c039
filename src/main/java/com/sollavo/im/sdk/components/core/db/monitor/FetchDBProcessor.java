/*
 * Intermediate base for query processors; it only forwards the database to AbsDBProcessor.
 */
package com.sollavo.im.sdk.components.core.db.monitor;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据查询操作器
 */

public class FetchDBProcessor extends AbsDBProcessor{

    public FetchDBProcessor(SQLiteDatabase db){
        super(db);
    }
}
