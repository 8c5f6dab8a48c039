/*
 * Read-only message queries that join messages_data with messages_virtual and return the raw
 * Cursor, which the caller must close. Every join is on msgID except in fetchByLocalID, which
 * joins on docid. Session, sender and keyword values are bound as parameters, while types, counts
 * and offsets are concatenated into the SQL as integers. Most queries sort descending by raw inbox
 * ID, time, docid or inbox ID.
 */
package com.sollavo.im.sdk.components.core.db.monitor;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * message部分数据查询器
 */

public class MsgFetchDbProcessor extends FetchDBProcessor{
    public MsgFetchDbProcessor(SQLiteDatabase db){
        super(db);
    }

    /**
     * Returns every joined message with no filter or limit; the inner join leaves out a message
     * that lacks a row in either table.
     */
    public Cursor fetchAll() {
        String sql = "SELECT * FROM messages_data INNER JOIN messages_virtual ON messages_data.msgID= messages_virtual.msgID  ORDER BY "
                + SQL.KEY.RAW_INBOX_ID + " DESC";
        Cursor cursor = mDb.rawQuery(sql, new String[]{

        });
        return cursor;
    }

    /**
     * 根据会话ID查询所有聊天记录消息
     *
     * @param aSessionID 所查询会话的ID
     * @param aCount     查询消息的条数
     * @param aOffset    偏移位置
     * @return 返回查询的cursor
     */
    public Cursor fetchAllBySessionIDV2(String aSessionID, int aCount, int aOffset) {
        // Example: aCount 20 and aOffset 40 skip the 40 rows latest by TIME and return the next
        // 20. String.valueOf on a null ID binds the text "null".
        String sql = "SELECT * FROM messages_data INNER JOIN messages_virtual ON messages_data.msgID= messages_virtual.msgID WHERE "
                + SQL.KEY.SESSION_ID + " = ?"
                + " ORDER BY " + SQL.KEY.TIME +" DESC"
                + " LIMIT " + aCount + " OFFSET " + aOffset;
        Cursor cursor = mDb.rawQuery(sql, new String[]{
                String.valueOf(aSessionID)
        });
        return cursor;
    }

    /**
     * 根据关键字查询
     *
     * @param aKeyWords 查询关键字
     * @param aCount    查询消息的条数
     * @param aOffset   偏移位置
     * @return 查询到的cursor
     */
    public Cursor fetchByKeywords(String aKeyWords, int aCount, int aOffset) {
        // MATCH is SQLite's full-text operator, and the appended * makes a prefix query: "hel"
        // becomes "hel*" and matches words that start with hel.
        String sql = "SELECT * FROM messages_data INNER JOIN messages_virtual ON messages_data.msgID= messages_virtual.msgID WHERE "
                + SQL.KEY.BODY + " MATCH ? "
                + " ORDER BY " + SQL.KEY.RAW_INBOX_ID + " DESC LIMIT " + aCount + " OFFSET "
                + aOffset;
        Cursor cursor = mDb.rawQuery(sql, new String[]{
                aKeyWords + "*"
        });
        return cursor;
    }

    public Cursor fetchByType(String aSessionID, int aType, int aCount, int aOffset) {
        // Narrows one session to a single exact type, e.g. aType 3 adds TYPE = 3, sorted by raw
        // inbox ID descending.
        String sql = "SELECT * FROM messages_data INNER JOIN messages_virtual ON messages_data.msgID= messages_virtual.msgID WHERE "
                + SQL.KEY.SESSION_ID + " = ?" + " AND "
                + SQL.KEY.TYPE + " = " + aType
                + " ORDER BY " + SQL.KEY.RAW_INBOX_ID + " DESC LIMIT " + aCount + " OFFSET " + aOffset;
        Cursor cursor = mDb.rawQuery(sql, new String[]{
                aSessionID
        });
        return cursor;
    }

    /**
     * 根据会话ID和消息类型查询
     *
     * @param aSessionID 所查询会话的ID
     * @param aCount     查询消息的条数
     * @param aOffset    偏移位置
     * @param aTypes     查询消息的类型
     * @return 返回查询的cursor
     */
    public Cursor fetchByTypes(String aSessionID, int aCount, int aOffset, int... aTypes) {
        // For types {1, 3} the loop builds " AND (TYPE = 1 or TYPE = 3" and the line after the
        // loop closes it, giving AND (TYPE = 1 or TYPE = 3).
        StringBuilder typeWhere = new StringBuilder();
        for (int i = 0; i < aTypes.length; i++) {
            if (i == 0) {
                typeWhere.append(" AND ");
                typeWhere.append("(");
                typeWhere.append(SQL.KEY.TYPE);
                typeWhere.append(" = ");
                typeWhere.append(aTypes[i]);
            } else {
                typeWhere.append(" or ");
                typeWhere.append(SQL.KEY.TYPE);
                typeWhere.append(" = ");
                typeWhere.append(aTypes[i]);
            }
        }
        typeWhere.append(")");
        // Unlike fetchByType, this query orders by DOC_ID rather than raw inbox ID.
        String sql = "SELECT * FROM messages_data INNER JOIN messages_virtual ON messages_data.msgID= messages_virtual.msgID WHERE "
                + SQL.KEY.SESSION_ID + " = ? "
                + typeWhere.toString()
                + " ORDER BY " + SQL.KEY.DOC_ID + " DESC LIMIT " + aCount + " OFFSET "
                + aOffset;
        Cursor cursor = mDb.rawQuery(sql, new String[]{
                aSessionID
        });
        return cursor;
    }


    /**
     * 根据消息ID查询对应的数据库记录
     *
     * @param aMsgID 消息ID
     * @return 查询后的cursor
     */
    public Cursor fetchByMsgID(String aMsgID) {
        // msgID is qualified with messages_data because both joined tables have that column.
        String sql = "SELECT * FROM messages_data INNER JOIN messages_virtual ON messages_data.msgID = messages_virtual.msgID WHERE messages_data.msgID = ?";
        Cursor cursor = mDb.rawQuery(sql, new String[]{
                String.valueOf(aMsgID)
        });
        return cursor;
    }

    /**
     * 根据消息的会话ID和发送id查询对应的最新的数据库记录
     *
     * @param aTargetId 聊天ID
     * @param aSenderId 发送者ID
     * @return 查询的cursor
     */
    public Cursor fetchLatestMsg(String aTargetId, String aSenderId) {
        // Target and sender live in messages_data, so the filter runs on it, joined by msgID; only
        // the newest row by TIME is kept.
        String sql = "SELECT * FROM messages_data INNER JOIN messages_virtual ON messages_data.msgID = messages_virtual.msgID WHERE "
                + SQL.KEY.TARGET_ID + " = ? AND " +
                SQL.KEY.SENDER_ID + " = ?"
                + " ORDER BY " + SQL.KEY.TIME + " DESC LIMIT 1";

        Cursor cursor = mDb.rawQuery(sql, new String[]{
                aTargetId, aSenderId
        });

        return cursor;
    }

    /**
     * 查询指定会话ID的最新消息的数据库记录
     *
     * @param aTargetID 聊天记录id
     * @return 查询的cursor
     */
    public Cursor fetchLatestMsg2(int aType, String aTargetID) {
        // Shorthand for the single top row.
        return fetchLatestMsg2(aType, aTargetID, 1);
    }

    /**
     * 查询指定会话ID的最新消息的数据库记录
     *
     * @param aType     消息类型
     * @param aTargetID 聊天记录ID
     * @param aCount    查询个数
     * @return 查询的cursor
     */
    public Cursor fetchLatestMsg2(int aType, String aTargetID, int aCount) {
        Cursor cursor = null;
        try {
            // A negative aType drops the type filter, so -1 leaves only the session filter. Rows
            // are ordered by DOC_ID descending.
            String sql = "SELECT * FROM messages_data INNER JOIN messages_virtual ON messages_data.msgID= messages_virtual.msgID WHERE "
                    + SQL.KEY.SESSION_ID + " = ? "
                    + (aType >= 0 ? (" AND " + SQL.KEY.TYPE + " = " + aType) : "")
                    + " ORDER BY " + SQL.KEY.DOC_ID + " DESC LIMIT " + aCount;
            cursor = mDb.rawQuery(sql, new String[]{
                    aTargetID
            });
        } catch (Exception e) {
            // A failure is printed and the method returns null, so callers must check for null as
            // well as for an empty cursor.
            e.printStackTrace();
        }

        return cursor;
    }

    /**
     * 查询指定会话ID的最新消息的数据库记录，排除指定类型
     *
     * @param aType     排除的消息类型
     * @param aTargetID 聊天记录ID
     * @param aCount    查询个数
     * @return 查询的cursor
     */
    public Cursor fetchLatestMsg2ExcludeType(int aType, String aTargetID, int aCount) {
        // Here a non-negative aType excludes that type (TYPE != aType); a negative one keeps every
        // type.
        String sql = "SELECT * FROM messages_data INNER JOIN messages_virtual ON messages_data.msgID= messages_virtual.msgID WHERE "
                + SQL.KEY.SESSION_ID + " = ? "
                + (aType >= 0 ? (" AND " + SQL.KEY.TYPE + " != " + aType) : "")
                + " ORDER BY " + SQL.KEY.DOC_ID + " DESC LIMIT " + aCount;
        Cursor cursor = mDb.rawQuery(sql, new String[]{
                aTargetID
        });
        return cursor;
    }

    /**
     * 查询最新的会话消息的数据库记录，支持过滤指定类型
     *
     * @param aType 消息类型
     * @return 查询的cursor
     */
    public Cursor fetchLatestMsgInAll(int aType) {
        // Covers all sessions with no LIMIT; a negative aType means no WHERE clause at all.
        String sql = "SELECT * FROM messages_data INNER JOIN messages_virtual ON messages_data.msgID= messages_virtual.msgID "
                + (aType >= 0 ? (" WHERE " + SQL.KEY.TYPE + " = " + aType) : "")
                + " ORDER BY " + SQL.KEY.INBOX_ID + " DESC";
        Cursor cursor = mDb.rawQuery(sql, new String[]{
        });
        return cursor;
    }


    /**
     * 指定查询inboxid
     */
    public Cursor queryLatestMessageWhenInboxIDNotZero(int aType) {
        String inboxSql = " WHERE " + SQL.KEY.INBOX_ID + " > 0 ";
        // A non-negative aType produces a fragment starting with AND, which extends the join's ON
        // condition. The INBOX_ID > 0 test is applied only when aType is negative.
        String sql = "SELECT * FROM messages_data INNER JOIN messages_virtual ON messages_data.msgID= messages_virtual.msgID "
                + (aType >= 0 ? (" AND " + SQL.KEY.TYPE + " = " + aType) : inboxSql)
                + " ORDER BY " + SQL.KEY.INBOX_ID + " DESC";
        Cursor cursor = mDb.rawQuery(sql, new String[]{
        });
        return cursor;
    }

    public Cursor fetchLatestMsgNotSender(int aType, String aTargetID, String aSenderID, int aCount) {

        // The sender test uses != ?, so rows whose sender is NULL are excluded too, since a NULL
        // comparison never matches in SQL.
        String sql = "SELECT * FROM messages_data INNER JOIN messages_virtual ON messages_data.msgID = messages_virtual.msgID WHERE "
                + SQL.KEY.SESSION_ID + " = ? "
                + (aType >= 0 ? (" AND " + SQL.KEY.TYPE + " = " + aType) : "")
                + " AND "
                + SQL.KEY.SENDER_ID + " != ?"
                + " ORDER BY " + SQL.KEY.INBOX_ID + " DESC"
                + " LIMIT " + aCount;
        Cursor cursor = mDb.rawQuery(sql, new String[]{
                aTargetID, aSenderID
        });
        return cursor;
    }

    @Deprecated
    public Cursor fetchByLocalID(String aLocalID) {
        // Joins on docid: the subquery finds the docids of virtual rows with this local ID, and
        // the outer query returns the messages_data rows that carry those docids.
        String sql = "SELECT * FROM messages_data LEFT OUTER JOIN messages_virtual USING(docid) WHERE docid IN ("
                + "SELECT docid FROM messages_virtual WHERE "
                + SQL.KEY.LOCAL_ID + " = ?)";
        Cursor cursor = mDb.rawQuery(sql, new String[]{
                aLocalID
        });

        return cursor;
    }

    public Cursor fetchByUUID(String aLocalID) {
        // aLocalID is matched against messages_data's LOCAL_ID column. The column is qualified
        // because insert writes LOCAL_ID into both tables.
        String sql = "SELECT * FROM messages_data INNER JOIN messages_virtual ON messages_data.msgID= messages_virtual.msgID WHERE "
                + "messages_data." + SQL.KEY.LOCAL_ID + " = ? "
                + " ORDER BY " + SQL.KEY.RAW_INBOX_ID + " DESC";

        Cursor cursor = mDb.rawQuery(sql, new String[]{
                aLocalID
        });

        return cursor;
    }
}
