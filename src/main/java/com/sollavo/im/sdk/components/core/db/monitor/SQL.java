/*
 * Builds the SQLite schema for the message store as DDL strings: a message data table, an fts4
 * full-text table, two indexes on the data table and a session table. KEY holds the column-name
 * constants that queries and updates use instead of literal names. Every create method emits IF
 * NOT EXISTS, so running it again on an existing database changes nothing. Both index statements
 * name messages_data, so the createDataTable statement must run before them.
 */
package com.sollavo.im.sdk.components.core.db.monitor;

/**
 * @Description 关于数据库表的结构配置
 */

public final class SQL {

    /**
     * Base of every table and index name below, e.g. TABLE_NAME_DATA becomes messages_data and
     * TABLE_SESSION_DATA becomes messages_session_data; changing it renames all of them, so an
     * existing database would no longer match.
     */
    private static final String TABLE_NAME = "messages";
    /**
     * messages详细消息数据
     */
    public static final String TABLE_NAME_DATA = TABLE_NAME + "_data";
    /**
     * messages虚拟消息
     */
    public static final String TABLE_NAME_VIRTUAL = TABLE_NAME + "_virtual";
    /**
     * msgID索引
     */
    public static final String TABLE_NAME_INDEX_MSG_ID = TABLE_NAME + "_msgID";
    /**
     * localID索引
     */
    public static final String TABLE_NAME_INDEX_LOCAL_ID = TABLE_NAME + "_localID";
    /**
     * 会话数据
     */
    public static final String TABLE_SESSION_DATA = TABLE_NAME + "_session_data";

    public static final String ASC = "ASC";
    public static final String DESC = "DESC";


    /**
     * docid is the autoincrement key. Because msgID is UNIQUE ON CONFLICT REPLACE, an insert or
     * update that gives a row a msgID another row already holds deletes that older row instead of
     * failing. An inserted replacement gets a new docid. Rows whose msgID is NULL never conflict,
     * since SQLite treats NULLs as distinct in UNIQUE columns.
     */
    public static String createDataTable() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_DATA + " ( " +
                "docid integer primary key autoincrement, " +
                "msgID varchar(60) UNIQUE ON CONFLICT REPLACE," +
                "sessionID TEXT," +
                "mediaStatus INT DEFAULT 0," +// msg的多媒体状态
                "localID varchar(60)," +
                "targetID varchar(20)," +
                "senderID varchar(20)," +
                "protoID varchar(10)," +
                "inboxID LONG DEFAULT 0," +
                "uuid varchar(32)," +
                "time LONG DEFAULT 0," +
                "time_ack LONG DEFAULT 0," +
                "subType INT DEFAULT 0," +
                "attr LONG DEFAULT 0," +
                "state INT DEFAULT 0," +// msg的发送状态
                "option LONG DEFAULT 0," +
                "receiveNum int DEFAULT 0," +
                "unread_count INT DEFAULT 0," +//会话里消息的未读数
                "read_list TEXT," +//会话里单条消息的已读列表
                "isUrgent INT DEFAULT 0," +//加急
                "urgentMills varchar(20)," +//加急时间
                "urgentToMembers TEXT," +//加急选择的成员
                "cpid INT DEFAULT 0," +
                "product_id varchar(32)," +
                "channel_id varchar(32)," +
                "ext TEXT," +
                "ims_ext TEXT" +
                ");";
    }

    /**
     * Uses SQLite's fts4 module with the unicode61 tokenizer, so body and at can be searched with
     * MATCH. UpdateDBProcessor.update2 keeps msgID and raw_inboxID here in step with messages_data
     * by matching rows on localID.
     */
    public static String createIndexTable() {

        return "CREATE VIRTUAL TABLE IF NOT EXISTS " + TABLE_NAME_VIRTUAL + " USING fts4 ( " +
                "type INT DEFAULT 0," +
                "raw_type INT DEFAULT 0," +
                "raw_inboxID LONG DEFAULT 0," +
                "msgID varchar(60) UNIQUE ON CONFLICT ABORT," +
                "localID varchar(60)," +
                "body TEXT NOT NULL," +
                "at TEXT," +
                "tokenize='unicode61'" +
                ");";
    }

    /**
     * Indexes messages_data.localID, the column that update, update2 and
     * updateMessageStateByLocalID filter on.
     */
    public static String createLocalIDIndex() {
        return "CREATE INDEX IF NOT EXISTS " + TABLE_NAME_INDEX_LOCAL_ID + " ON " + TABLE_NAME_DATA + "(" + "localID" + ");";
    }

    public static String createMsgIDIndex() {
        return "CREATE INDEX IF NOT EXISTS " + TABLE_NAME_INDEX_MSG_ID + " ON " + TABLE_NAME_DATA + "(" + "msgID" + ");";
    }


    /**
     * pid is the autoincrement key. sessionID has no UNIQUE constraint, so a lookup or update by
     * sessionID can match several rows. The varchar time columns get TEXT affinity, so ORDER BY
     * time compares them as strings. That agrees with numeric order only for strings of equal
     * length.
     */
    public static String createSessionDataTable() {

        return "CREATE TABLE IF NOT EXISTS " + TABLE_SESSION_DATA + " ( " +
                "pid integer primary key autoincrement, " +
                "sessionID TEXT," +
                "conv_name TEXT," +
                "creatorID varchar(20)," +
                "attr LONG DEFAULT 0," +
                "user_attr LONG DEFAULT 0," +
                "conversationType integer DEFAULT 0," +
                "status integer DEFAULT 0," +
                "option LONG DEFAULT 0," +
                "user_option LONG DEFAULT 0," +
                "time varchar(20)," +
                "create_time varchar(20)," +//会话创建的时间
                "update_time varchar(20)," +//会话更新的时间
                "join_time varchar(20)," +//加入会话的时间
                "top LONG DEFAULT 0, " +
                "is_silent integer DEFAULT 0, " +
                "members TEXT," +
                "user_ext TEXT," +
                "user_ims_ext TEXT," +
                "ims_ext TEXT," +
                "ext TEXT" +
                ");";
    }

    // 表字段KEY
    public static final class KEY {
        /**
         * SESSION_ID, TIME, ATTR, OPTION, EXT and IMS_EXT name columns in both messages_data and
         * the session table. MSG_ID and LOCAL_ID also exist in the full-text table. The table a
         * key refers to therefore depends on the statement that uses it.
         */
        public static String DOC_ID = "docid";
        public static String MSG_ID = "msgID";
        public static String SESSION_ID = "sessionID";
        public static String MEDIA_STATUS = "mediaStatus";// msg消息媒体状态
        public static String LOCAL_ID = "localID";
        public static String TARGET_ID = "targetID";
        public static String SENDER_ID = "senderID";
        public static String PROTO_ID = "protoID";
        public static String INBOX_ID = "inboxID";
        public static String UUID = "uuid";
        public static String TIME = "time";
        public static String TIME_ACK = "time_ack";
        public static String SUBTYPE = "subType";
        public static String ATTR = "attr";
        /**
         * STATUS is the session table's status column, while STATE is the send state in
         * messages_data.
         */
        public static String STATUS = "status";
        public static String STATE = "state";// msg消息状态
        public static String OPTION = "option";
        public static String RECEIVE_NUM = "receiveNum";
        public static String CPID = "cpid";
        public static String PRODUCT_ID = "product_id";
        public static String CHANNEL_ID = "channel_id";
        public static String EXT = "ext";
        public static String IMS_EXT = "ims_ext";
        /**
         * TYPE, RAW_TYPE, RAW_INBOX_ID, BODY and AT name columns of the full-text table.
         */
        public static String TYPE = "type";
        public static String RAW_TYPE = "raw_type";
        public static String RAW_INBOX_ID = "raw_inboxID";
        public static String BODY = "body";
        public static String AT = "at";
        public static String AT_PUSH = "atPushBody";
        public static String PUSH_BODY = "pushBody";
        public static String LAST_READ_MSG_ID = "lastReadMsgID";

        /**
         * Keys from here to USER_IMS_EXT name session-table columns only.
         */
        public static String SESSION_NAME = "conv_name";
        public static String CREATOR_ID = "creatorID";
        public static String CONVERSATION_TYPE = "conversationType";
        public static String TOP = "top";
        public static String IS_SILENT = "is_silent";
        public static String SESSION_MEMBERS = "members";
        public static String SESSION_CREATE_TIME = "create_time";
        public static String SESSION_UPDATE_TIME = "update_time";
        public static String SESSION_JOIN_TIME = "join_time";
        public static String USER_OPTION = "user_option";
        public static String USER_ATTR = "user_attr";
        public static String USER_EXT = "user_ext";
        public static String USER_IMS_EXT = "user_ims_ext";

        /**
         * Keys from here down name messages_data columns only.
         */
        public static String UNREAD_COUNT = "unread_count";
        public static String READ_LIST = "read_list";
        public static String IS_URGENT = "isUrgent";
        public static String URGENT_TIME = "urgentMills";
        public static String URGENT_TO_MEMBERS = "urgentToMembers";
    }


    public static final int ALL = -1;

}
