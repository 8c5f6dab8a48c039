/*
 * Stores and reads chat messages and conversation sessions in the local database through one
 * process-wide object. The save methods map a wire ChatMessage2, an in-memory RXIMMessage or a
 * server conversation entity onto a Messages or Sessions row. They then pass that row to the
 * insert processor of a single MessagesDBProcessor. Each query method takes a Cursor from a fetch
 * processor, turns each row into an RXIMMessage or RXSessionEntity through DBGuideHelper, and
 * closes the cursor. Most update and delete methods forward to the processor's update and delete
 * processors; the ext, nickname and members updates first read the stored session, change it, and
 * write JSON back. createDB opens the database on the shared processor and close closes it.
 */
package com.sollavo.im.sdk.components.core.db.action;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sollavo.im.proto.ServerClientControl;
import com.sollavo.im.sdk.components.core.db.Messages;
import com.sollavo.im.sdk.components.core.db.Sessions;
import com.sollavo.im.sdk.components.core.db.monitor.MessagesDBProcessor;
import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.components.trans.entity.RXSessionEntity;
import com.sollavo.im.sdk.components.trans.handler.connect.AbsReceiveStrategy;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.v2.MessageTypeInventory2;
import com.sollavo.im.sdk.utils.local.storage.JsonUtils;
import com.sollavo.im.sdk.utils.net.entity.ConversationInfoResponseEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Lazily created singleton, so every caller in the process works with the same processor, JSON
 * settings and row converter.
 */
public class RXDBQuickGuide {

    /**
     * Every insert, fetch, update and delete goes through this one processor; createDB opens it
     * and close closes it, and those calls affect all users of the singleton.
     */
    private MessagesDBProcessor mDBProcessor;
    /**
     * Volatile so that a thread reading the field outside the lock in getInstance sees a fully
     * constructed object, not a partly initialized one.
     */
    private static volatile RXDBQuickGuide mInstance;
    private Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Converts a Cursor positioned on a row into an RXIMMessage or RXSessionEntity; every query
     * method depends on it and never moves the cursor through it.
     */
    private DBGuideHelper mDBGuideHelper;

    private RXDBQuickGuide(Context context) {
        mDBProcessor = new MessagesDBProcessor(context);
        mDBGuideHelper = new DBGuideHelper(mGson, this);
    }

    /**
     * Double-checked locking: the first null test avoids taking the lock once the instance exists,
     * and the second stops two threads that both saw null from each building one. Only the Context
     * from the first call is used; later calls ignore their argument.
     */
    public static RXDBQuickGuide getInstance(Context context) {
        if (mInstance == null) {
            synchronized (RXDBQuickGuide.class) {
                if (mInstance == null) {
                    mInstance = new RXDBQuickGuide(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Opens the named database at the given schema version on the shared processor; the rest of
     * the class reads and writes through that processor.
     */
    public void createDB(String db_name, int version) {
        mDBProcessor.open(db_name, version);
    }

    /**
     * mediaStatus defaults to MESSAGE_TRANSFORM_STATE_SENDING when not given, and the other
     * overloads use the same default.
     */
    public void saveSingleMessageV2(ServerClientControl.ChatMessage2 message) {
        saveSingleMessageV2(message, RXIMMessage.MESSAGE_TRANSFORM_STATE_SENDING);
    }

    /**
     * Copies a received protocol message field by field into a Messages row and inserts it. The
     * target ID is not read from the message but derived from the session and sender by
     * resolveReceiver.
     */
    public void saveSingleMessageV2(ServerClientControl.ChatMessage2 message, int mediaStatus) {
        Messages messages = new Messages();
        String fromId = message.getSender();
        String sessionId = message.getConversationID();
        messages.setTargetID(AbsReceiveStrategy.resolveReceiver(sessionId, fromId));
        messages.setSenderID(fromId);
        messages.setSessionID(sessionId);
        messages.setConversationType(message.getConvType());
        messages.setInboxID(message.getInboxID());
        // The same UUID feeds both the uuid column and, as a string, the localID column, so
        // lookups by either value find this row.
        messages.setUuid(message.getUUID());
        messages.setType(message.getType().getNumber());
        //子类型
        messages.setSubType(message.getSubType());
        messages.setBody(message.getContent());
        // Both ext maps are stored as JSON text through the shared Gson; the helper turns them
        // back into maps when rows are read.
        messages.setExt(mGson.toJson(message.getExtMap()));
        messages.setIms_ext(mGson.toJson(message.getIMSExtMap()));
        messages.setAttr(message.getAttr());
        // The numeric message ID is stored as text, which is the form queryMessageByMessageID
        // later matches.
        messages.setMsgID(String.valueOf(message.getMsgID()));
        messages.setLocalID(String.valueOf(message.getUUID()));
        messages.setTime(message.getMilliTS());
        messages.setMediaStatus(mediaStatus);
        messages.setOption(message.getOption());
        messages.setReceiveNum(message.getReceiverNum());
        // The at column is written only when there are receivers; for an empty list it keeps
        // whatever default a new Messages object has, rather than holding "[]".
        if (message.getReceiversList() != null && !message.getReceiversList().isEmpty()) {
            messages.setAt(mGson.toJson(message.getReceiversList()));
        }
        messages.setUnread_count(message.getUnreadCount());
        messages.setCpid(message.getCPID());
        messages.setProductID(message.getProductID());
        messages.setChannelID(message.getChannelID());
        mDBProcessor.getInsertProcessor().insert(messages);
    }


    public void saveSingleMessageV2(RXIMMessage message) {
        saveSingleMessageV2(message, RXIMMessage.MESSAGE_TRANSFORM_STATE_SENDING);
    }

    /**
     * Same mapping as the protocol overload but from an in-memory message, so a locally created
     * message can be stored before or after it is sent.
     */
    public void saveSingleMessageV2(RXIMMessage message, int mediaStatus) {
        Messages messages = new Messages();
        String fromId = message.getFromId();
        String sessionId = message.getSessionID();
        messages.setTargetID(AbsReceiveStrategy.resolveReceiver(sessionId, fromId));
        messages.setSessionID(sessionId);
        messages.setSenderID(fromId);
        // Stores the enum ordinal, so the saved number depends on the declaration order of the
        // session type enum; reordering its constants would change what new rows mean compared
        // with rows already stored.
        messages.setConversationType(message.getSessionType().ordinal());
        messages.setInboxID(message.getInboxID());
        messages.setUuid(message.getLocalId());
        messages.setType(message.getMsgType().getTypeNumber());
        messages.setSubType(message.getSubType());
        messages.setBody(message.getContent());
        messages.setExt(mGson.toJson(message.getExt()));
        messages.setIms_ext(mGson.toJson(message.getIms_ext()));
        messages.setAttr(message.getAttr());
        // The message ID is taken as the string the message already holds, so it must be in the
        // same form the protocol overload writes for lookups by ID to match.
        messages.setMsgID(message.getMsgId());
        messages.setLocalID(String.valueOf(message.getLocalId()));
        messages.setTime(message.getTimestamp());
        messages.setMediaStatus(mediaStatus);
        if (message.getReceivers() != null && !message.getReceivers().isEmpty()) {
            messages.setAt(mGson.toJson(message.getReceivers()));
        }
        messages.setUnread_count(message.getUnReadCount());
        messages.setCpid(message.getCpid());
        messages.setProductID(message.getProductID());
        messages.setChannelID(message.getChannelID());
        messages.setReceiveNum(message.getReceiverNum());
        mDBProcessor.getInsertProcessor().insert(messages);
    }

    public void saveSingleMessageWhenNotFound(RXIMMessage message) {
        saveSingleMessageWhenNotFound(message, RXIMMessage.MESSAGE_TRANSFORM_STATE_SENDING);
    }

    /**
     * Inserts only when no stored row has this message's ID, which avoids a second copy when the
     * same message arrives again. A null message is ignored.
     */
    public void saveSingleMessageWhenNotFound(RXIMMessage message, int mediaStatus) {
        if (message == null) {
            return;
        }

        RXIMMessage target = queryMessageByMessageID(message.getMsgId());
        if (target == null) {
            saveSingleMessageV2(message, mediaStatus);
        }
    }

    public void saveSingleMessageWhenNotFound(ServerClientControl.ChatMessage2 message) {
        saveSingleMessageWhenNotFound(message, RXIMMessage.MESSAGE_TRANSFORM_STATE_SENDING);
    }

    /**
     * Protocol-message counterpart of the duplicate check above: null is ignored, and an existing
     * row with the same message ID means nothing is written.
     */
    public void saveSingleMessageWhenNotFound(ServerClientControl.ChatMessage2 message, int mediaStatus) {
        if (message == null) {
            return;
        }

        // The wire message ID is a string, matched against the one saveSingleMessageV2 stores.
        RXIMMessage imMessage = queryMessageByMessageID(message.getMsgID());
        if (imMessage == null) {
            saveSingleMessageV2(message, mediaStatus);
        }
    }


    /**
     * Maps a server conversation onto a Sessions row and inserts it. Each null ext map and a null
     * members list become an empty string instead of the text "null", and the silent flag is
     * stored as 1 or 0, the same encoding updateSessionSilent writes.
     */
    public void saveSession(ConversationInfoResponseEntity conversation) {
        // A local Gson with the same HTML-escaping setting as mGson, so session JSON is written in
        // the same form as message JSON.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        Sessions sessions = new Sessions();
        sessions.setAttr(conversation.getAttr());
        sessions.setUser_attr(conversation.getUser_attr());
        sessions.setCreator(conversation.getCreator());
        sessions.setSessionID(conversation.getConversation_id());
        sessions.setCreate_mills(conversation.getCreate_milli_ts());
        sessions.setUpdate_mills(conversation.getUpdate_milli_ts());
        sessions.setJoin_mills(conversation.getJoin_milli_ts());
        sessions.setConversationType(conversation.getType());
        sessions.setOption(conversation.getOption());
        sessions.setUserOption(conversation.getUser_option());
        sessions.setStatus(conversation.getStatus());
        sessions.setIsTop(conversation.getTop());
        sessions.setIsSilent(conversation.isSilent() ? 1 : 0);
        sessions.setExt(conversation.getExt() == null ? "" : gson.toJson(conversation.getExt()));
        sessions.setIms_ext(conversation.getIms_ext() == null ? "" : gson.toJson(conversation.getIms_ext()));
        sessions.setUser_ext(conversation.getUser_ext() == null ? "" : gson.toJson(conversation.getUser_ext()));
        sessions.setUser_ims_ext(conversation.getUser_ims_ext() == null ? "" : gson.toJson(conversation.getUser_ims_ext()));
        sessions.setMembers(conversation.getMembers() != null ? gson.toJson(conversation.getMembers()) : "");
        sessions.setConv_name(conversation.getConv_name());
        mDBProcessor.getInsertProcessor().insertSessionData(sessions);
    }

    /**
     * Loads every stored message into memory in the order the cursor returns them; an absent
     * cursor gives an empty list, not null.
     */
    public List<RXIMMessage> query() {
        List<RXIMMessage> rximMessages = new ArrayList<>();
        Cursor cursor = mDBProcessor.getMsgFetchProcessor().fetchAll();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RXIMMessage imMessage = mDBGuideHelper.createMessageByRawData(cursor);
                rximMessages.add(imMessage);
            }
            cursor.close();
        }
        return rximMessages;
    }

    /**
     * One page of a session's messages, kept in cursor order; the page and limit values are passed
     * through to the fetch processor unchanged.
     */
    public List<RXIMMessage> queryV2(String sessionID, int page, int limit) {
        List<RXIMMessage> rximMessages = new ArrayList<>();
        Cursor cursor = mDBProcessor.getMsgFetchProcessor().fetchAllBySessionIDV2(sessionID, page, limit);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RXIMMessage imMessage = mDBGuideHelper.createMessageByRawData(cursor);
                rximMessages.add(imMessage);
            }
            cursor.close();
        }
        return rximMessages;
    }

    @Deprecated
    public RXIMMessage queryLatestMessage(int type, String sessionId, String senderId) {
        Cursor cursor = mDBProcessor.getMsgFetchProcessor().fetchLatestMsg(sessionId, senderId);
        RXIMMessage tmpMessage = new RXIMMessage();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                tmpMessage = mDBGuideHelper.createMessageByRawData(cursor);
            }
            cursor.close();
            return tmpMessage;
        }
        return tmpMessage;
    }

    /**
     * description：获取最新的一条消息
     */
    public RXIMMessage queryLatestMessageV2(int type, String sessionId) {
        Cursor cursor = mDBProcessor.getMsgFetchProcessor().fetchLatestMsg2(type, sessionId);
        RXIMMessage tmpMessage = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                tmpMessage = mDBGuideHelper.createMessageByRawData(cursor);
            }
            cursor.close();
        }
        return tmpMessage;
    }

    /**
     * description：从全部数据中获取最新的一条消息
     */
    public RXIMMessage queryLatestMessageV2(int type) {
        Cursor cursor = mDBProcessor.getMsgFetchProcessor().fetchLatestMsgInAll(type);
        RXIMMessage tmpMessage = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                tmpMessage = mDBGuideHelper.createMessageByRawData(cursor);
            }
            cursor.close();
        }
        return tmpMessage;
    }

    /**
     * 获取 inboxID 不为 0 的最新一条消息，出错时返回 null
     */
    public RXIMMessage queryLatestMessageOnlyInboxIDCanUsed(int inboxID) {
        RXIMMessage tmpMessage = null;
        try {
            Cursor cursor = mDBProcessor.getMsgFetchProcessor().queryLatestMessageWhenInboxIDNotZero(inboxID);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    tmpMessage = mDBGuideHelper.createMessageByRawData(cursor);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmpMessage;
    }

    /**
     * Takes the first row the fetch returns for this session and type, excluding the given sender;
     * null when there is none.
     */
    public RXIMMessage queryLatestMessageNotSenderV2(int type, String sessionId, String senderId) {
        Cursor cursor = mDBProcessor.getMsgFetchProcessor().fetchLatestMsgNotSender(type, sessionId, senderId, 1);
        RXIMMessage tmpMessage = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                tmpMessage = mDBGuideHelper.createMessageByRawData(cursor);
            }
            cursor.close();
        }
        return tmpMessage;
    }

    /**
     * Fetches up to limit recent messages and then drops those this client sent, so the list can
     * be shorter than limit. For example, with a limit of 10 where 4 rows were sent by this user,
     * 6 messages come back.
     */
    public List<RXIMMessage> queryLatestMessageNotSenderV2(int type, String sessionId, int limit) {
        Cursor cursor = mDBProcessor.getMsgFetchProcessor().fetchLatestMsg2(type, sessionId, limit);
        List<RXIMMessage> result = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RXIMMessage rximMessage = mDBGuideHelper.createMessageByRawData(cursor);
                if (!rximMessage.isSender()) {
                    result.add(rximMessage);
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Keeps every fetched row in cursor order; the filtering by the excluded type happens in the
     * fetch query, not here.
     */
    public List<RXIMMessage> queryLatestMessageWithoutType(int typeNumber, String sessionId, int limit) {
        Cursor cursor = mDBProcessor.getMsgFetchProcessor().fetchLatestMsg2ExcludeType(typeNumber, sessionId, limit);
        List<RXIMMessage> result = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RXIMMessage rximMessage = mDBGuideHelper.createMessageByRawData(cursor);
                result.add(rximMessage);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Each row is inserted at index 0, which reverses the cursor order: rows A, B, C read in that
     * order come back as C, B, A.
     */
    public List<RXIMMessage> queryMessageByType(MessageTypeInventory2 inventory2, String sessionID, int afterInboxID, int limit) {
        Cursor cursor = mDBProcessor.getMsgFetchProcessor().fetchByType(sessionID, inventory2.getType().getNumber(), afterInboxID, limit);
        List<RXIMMessage> result = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RXIMMessage rximMessage = mDBGuideHelper.createMessageByRawData(cursor);
                result.add(0, rximMessage);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Copies the type numbers into an int array in list order for the fetch; an empty list gives
     * an empty array. The result is reversed from cursor order in the same way as the single-type
     * overload.
     */
    public List<RXIMMessage> queryMessageByType(List<MessageTypeInventory2> inventories, String sessionID, int afterInboxID, int limit) {
        int[] targetInventoriesTypeNumber = new int[inventories.size()];
        for (int i = 0; i < inventories.size(); i++) {
            targetInventoriesTypeNumber[i] = inventories.get(i).getTypeNumber();
        }

        Cursor cursor = mDBProcessor.getMsgFetchProcessor().fetchByTypes(sessionID, afterInboxID, limit, targetInventoriesTypeNumber);
        List<RXIMMessage> result = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RXIMMessage rximMessage = mDBGuideHelper.createMessageByRawData(cursor);
                result.add(0, rximMessage);
            }
            cursor.close();
        }
        return result;
    }

    @Deprecated
    public RXIMMessage queryMessageByLocalID(String localID) {
        Cursor cursor = mDBProcessor.getMsgFetchProcessor().fetchByLocalID(localID);
        RXIMMessage tmpMessage = new RXIMMessage();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                tmpMessage = mDBGuideHelper.createMessageByRawData(cursor);
            }
            cursor.close();
            return tmpMessage;
        }
        return tmpMessage;
    }

    /**
     * Lookup the duplicate checks rely on: null means no row has this message ID; when the cursor
     * has several, only the first is used.
     */
    public RXIMMessage queryMessageByMessageID(String messageID) {
        Cursor cursor = mDBProcessor.getMsgFetchProcessor().fetchByMsgID(messageID);
        RXIMMessage tmpMessage = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                tmpMessage = mDBGuideHelper.createMessageByRawData(cursor);
            }
            cursor.close();
        }
        return tmpMessage;
    }

    /**
     * Results are reversed from cursor order by inserting each at index 0, the same way
     * queryMessageByType does.
     */
    public List<RXIMMessage> queryMessageByKW(String keywords, int page, int limit) {
        Cursor cursor = mDBProcessor.getMsgFetchProcessor().fetchByKeywords(keywords, page, limit);
        List<RXIMMessage> rximMessages = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RXIMMessage imMessage = mDBGuideHelper.createMessageByRawData(cursor);
                rximMessages.add(0, imMessage);
            }
            cursor.close();
        }
        return rximMessages;
    }

    /**
     * On a fresh cursor moveToNext lands on the first row, so this reads at most one session and
     * returns null when the ID is unknown.
     */
    public RXSessionEntity querySessionBySID(String sessionID) {
        Cursor cursor = mDBProcessor.getSessionFetchProcessor().fetchSessionBySID(sessionID);
        RXSessionEntity rxSessionEntity = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                rxSessionEntity = mDBGuideHelper.createSessionsByRawData(cursor);
            }
            cursor.close();
        }
        return rxSessionEntity;
    }

    /**
     * Sessions are reversed from cursor order: rows S1, S2 read in that order come back as S2, S1.
     */
    public List<RXSessionEntity> queryAllSessions() {
        Cursor cursor = mDBProcessor.getSessionFetchProcessor().fetchAllSession();
        List<RXSessionEntity> sessions = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RXSessionEntity rxSessionEntity = mDBGuideHelper.createSessionsByRawData(cursor);
                sessions.add(0, rxSessionEntity);
            }
            cursor.close();
        }
        return sessions;
    }

    /**
     * Each given ID is deleted with its own call to the delete processor; calling with no
     * arguments deletes nothing.
     */
    public void deleteMessage(String... uuid) {
        if (uuid.length > 0) {
            for (String item : uuid) {
                mDBProcessor.getDeleteProcessor().delete(item);
            }
        }
    }

    /**
     * Removes the local session record through the delete processor; a separate call,
     * deleteAllMessagesInSession, removes the session's messages.
     */
    public void deleteLocalConversation(String sessionID) {
        mDBProcessor.getDeleteProcessor().deleteSession(sessionID);
    }

    public void deleteAllMessagesInSession(String sessionID) {
        mDBProcessor.getDeleteProcessor().deleteMessagesFromSession(sessionID);
    }


    /**
     * Parses the text as epoch milliseconds and formats it in the device's default time zone.
     * Input that is not a whole number, or null, throws NumberFormatException. For example, "0"
     * gives "1970-01-01 00:00:00" when the zone is UTC. Locale.ENGLISH keeps the digits ASCII on
     * any device locale.
     */
    public static String stringToDate(String time) {
        long lcc_time = Long.parseLong(time);
        Date date = new Date(lcc_time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String d = sdf.format(date);
        return d;
    }

    @Deprecated
    public void update(String messageID, String data) {
        mDBProcessor.getUpdateProcessor().update(messageID, data);
    }

    /**
     * Forwards all four values unchanged and returns the processor's success flag.
     */
    public boolean update2(String id, String column, String data, long readTime) {
        return mDBProcessor.getUpdateProcessor().update2(id, column, data, readTime);
    }

    /**
     * The two state updates differ only in the key: the server message ID here, and the local ID,
     * set from the message UUID or local ID at insert time, in the next method.
     */
    public boolean updateMessageStateByMsgID(String msgId, int newState) {
        return mDBProcessor.getUpdateProcessor().updateMessageStateByMsgID(msgId, newState);
    }

    public boolean updateMessageStateByLocalID(String localId, int newState) {
        return mDBProcessor.getUpdateProcessor().updateMessageStateByLocalID(localId, newState);
    }

    public boolean updateMessageUnReadNum(String msgId, int unreadNum) {
        return mDBProcessor.getUpdateProcessor().updateMessageUnReadNum(msgId, unreadNum);
    }

    /**
     * 更新会话置顶状态
     *
     * @param sessionID
     * @param top
     */
    public boolean updateSessionTop(String sessionID, boolean top) {
        // Pinning stores the current time in milliseconds and unpinning stores 0, so the stored
        // value also records when the session was pinned.
        return mDBProcessor.getUpdateProcessor().updateSessionTop(sessionID, top ? System.currentTimeMillis() : 0L);
    }

    /**
     * 更新会话的免打扰状态
     *
     * @param sessionID
     * @param silent
     */
    public boolean updateSessionSilent(String sessionID, boolean silent) {
        // Stored as 1 or 0, the same encoding saveSession uses for the silent flag.
        return mDBProcessor.getUpdateProcessor().updateSessionSilent(sessionID, silent ? 1 : 0);
    }

    public boolean updateMessageExt(String msgID, String publicExt, String privateExt) {
        return mDBProcessor.getUpdateProcessor().updateMessageExt(msgID, publicExt, privateExt);
    }

    /**
     * Reads the stored session, parses its public and private ext JSON into maps, and overlays the
     * new entries: keys in the arguments replace stored values and other stored keys stay. For
     * example, stored {"a":"1","b":"2"} merged with {"b":"3"} is written back as
     * {"a":"1","b":"3"}. Returns false without writing when the session is not found.
     */
    public boolean updateSessionExt(String sessionID, Map<String, String> publicExtMap, Map<String, String> privateExtMap) {
        RXSessionEntity sessionEntity = querySessionBySID(sessionID);
        if (sessionEntity != null) {
            Map<String, String> privateExt = JsonUtils.jsonToMap(sessionEntity.getImsExt());
            Map<String, String> publicExt = JsonUtils.jsonToMap(sessionEntity.getExt());
            privateExt.putAll(privateExtMap);
            publicExt.putAll(publicExtMap);
            return mDBProcessor.getUpdateProcessor().updateSessionExt(sessionID, JsonUtils.mapToJson(publicExt), JsonUtils.mapToJson(privateExt));
        }
        return false;
    }

    /**
     * Same merge as updateSessionExt but on the per-user ext fields of the session; false when the
     * session does not exist.
     */
    public boolean updateSessionUserExt(String sessionID, Map<String, String> publicExtMap, Map<String, String> privateExtMap) {
        RXSessionEntity sessionEntity = querySessionBySID(sessionID);
        if (sessionEntity != null) {
            Map<String, String> publicExt = JsonUtils.jsonToMap(sessionEntity.getUserExt());
            Map<String, String> privateExt = JsonUtils.jsonToMap(sessionEntity.getUserImsExt());
            publicExt.putAll(publicExtMap);
            privateExt.putAll(privateExtMap);
            return mDBProcessor.getUpdateProcessor().updateSessionUserExt(sessionID, JsonUtils.mapToJson(publicExt), JsonUtils.mapToJson(privateExt));
        }
        return false;
    }

    /**
     * Passes the caller's Sessions object straight to the update processor with no merge against
     * the stored row.
     */
    public boolean updateSessionBySID(String sessionID, Sessions sessions) {
        return mDBProcessor.getUpdateProcessor().updateSessionBySID(sessionID, sessions);
    }

    public boolean updateSessionCreator(String sessionID, String creator) {
        return mDBProcessor.getUpdateProcessor().updateSessionCreator(sessionID, creator);
    }

    //根据userId 更新会话用户的nick
    public boolean updateSessionNickname(String sessionID, String userID, String nickname) {
        RXSessionEntity sessionEntity = querySessionBySID(sessionID);
        if (sessionEntity == null) {
            return false;
        }

        List<ConversationInfoResponseEntity.Members> members = sessionEntity.getMembers();
        if (members == null || members.size() <= 0) {
            return false;
        }

        for (ConversationInfoResponseEntity.Members member : members) {
            if (TextUtils.equals(member.getUser_id(), userID)) {
                member.setNickname(nickname);
            }
        }

        return updateSessionMembers(sessionID, members);
    }

    //更新会话用户
    public boolean updateSessionMembers(String sessionID, List<ConversationInfoResponseEntity.Members> members) {
        // Serializes the list with the shared Gson, so the stored form matches the members JSON
        // that saveSession writes.
        return updateSessionMembers(sessionID, mGson.toJson(members));
    }

    public boolean updateSessionMembers(String sessionID, String json) {
        return mDBProcessor.getUpdateProcessor().updateSessionMembers(sessionID, json);
    }

    /**
     * The read list is stored as JSON text built by JsonUtils.
     */
    public boolean updateReadList(String msgID, List<String> readList) {
        return mDBProcessor.getUpdateProcessor().updateMessageReadList(msgID, JsonUtils.listToJson(readList));
    }

    /**
     * All four values are forwarded to the update processor as given, and its success flag is
     * returned.
     */
    public boolean updateMessageUrgent(String messageID, boolean isRead, long readTime, String deviceID) {
        return mDBProcessor.getUpdateProcessor().updateMessageUrgent(messageID, isRead, readTime, deviceID);
    }

    /**
     * Closes the shared processor; the singleton stays in place, so every later call through
     * getInstance reaches this closed processor.
     */
    public void close() {
        mDBProcessor.close();
    }

}
