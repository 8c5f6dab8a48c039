/*
 * Manages conversations and pulls missed messages from the server. A sync asks for messages by
 * inbox ID in pages of up to MAX, using the highest inbox ID stored locally as the starting point.
 * It collects the pages, merges in messages that arrived over the live connection, and drops group
 * messages whose conversation has no local row. It then hands the list to one observer and inserts
 * any missing session rows. The other methods call the conversation REST routes on requestClient
 * with headers built from mArgs, and update the local database through RXDBQuickGuide when a call
 * succeeds. The network entry points return silently, without calling their callbacks, when
 * RXIMEngine.checkNecessaryArgs fails.
 */
package com.sollavo.im.sdk.facotory.step;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.components.core.db.action.RXDBQuickGuide;
import com.sollavo.im.sdk.components.trans.IRXSendingObserver;
import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.components.trans.entity.RXSessionEntity;
import com.sollavo.im.sdk.components.trans.entity.RXSyncMessage;
import com.sollavo.im.sdk.components.trans.entity.SysSubtype;
import com.sollavo.im.sdk.components.trans.entity.message.SenderCustomMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.message.TipMessageEntity;
import com.sollavo.im.sdk.components.trans.entity.request.ConversationMemberInfoSetting;
import com.sollavo.im.sdk.components.trans.entity.request.ConversationSetting;
import com.sollavo.im.sdk.components.trans.entity.request.LeaveConversationEntity;
import com.sollavo.im.sdk.components.trans.handler.connect.AbsTransStrategy;
import com.sollavo.im.sdk.components.trans.handler.connect.TransReceiveMsgStrategy;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.ConversationType;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.v2.TransSyncMessageStrategyV2;
import com.sollavo.im.sdk.config.IRXModuleArgsMarker;
import com.sollavo.im.sdk.config.RXIMCodeTable;
import com.sollavo.im.sdk.config.RXIMDefaultConfig;
import com.sollavo.im.sdk.config.RXIMOptions2;
import com.sollavo.im.sdk.config.RXLoginNecessaryArgs;
import com.sollavo.im.sdk.facotory.step.init.BootstrapModule;
import com.sollavo.im.sdk.utils.LG;
import com.sollavo.im.sdk.utils.local.MessageUtils;
import com.sollavo.im.sdk.utils.local.storage.JsonUtils;
import com.sollavo.im.sdk.utils.net.AbsRequestCallback;
import com.sollavo.im.sdk.utils.net.RequestClient;
import com.sollavo.im.sdk.utils.net.ResponseCallback;
import com.sollavo.im.sdk.utils.net.entity.ConversationInfoListResponseEntity;
import com.sollavo.im.sdk.utils.net.entity.ConversationInfoResponseEntity;
import com.sollavo.im.sdk.utils.net.entity.SimpleResponseEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SessionModule extends AbsMessageProcessModule<IRXModuleArgsMarker> {


    /**
     * One extension object per module; getExtendFunction hands out this same instance on every
     * call.
     */
    private final SessionModuleEx mSessionModuleEx = new SessionModuleEx();
    /**
     * Maps each session ID seen in a finished sync to the type of the first message seen for it.
     * insertSession drains it at the end of the sync, and it is then cleared. It is an instance
     * field, so every sync run by this module shares it.
     */
    private final Map<String, ConversationType> sync_msg_session_mapper = new HashMap<>();

    /**
     * Page size for message sync. A page with fewer than MAX messages ends the sync, while a page
     * of exactly MAX makes the code request the next page.
     */
    public static final int MAX = 40;//最大同步数目

    @Override
    public void doAction(IRXModuleArgsMarker marker, BootstrapModule module) {

    }


    /**
     * 调用此方法同步消息
     *
     * @param start_inbox_id
     * @param end_inbox_id
     * @param fetchCount
     * @param callback
     */
    public void syncMessages2(long start_inbox_id, long end_inbox_id, int fetchCount, IRXSendingObserver<RXSyncMessage> callback) {

        // The fetch count is logged with the inbox range; the overload that takes a session ID
        // always passes MAX here.
        LG.i("syncMessages2 start_inbox_id:" + start_inbox_id + ", end_inbox_id:" + end_inbox_id + " maxFetchCount" + fetchCount);

        // Without login arguments nothing is requested and the callback is never called, so an
        // observer waiting on onStart or complete hears nothing.
        if (!RXIMEngine.getInstance().checkNecessaryArgs()) {
            return;
        }


        // The request keys fetch_count, start_inbox_id and end_inbox_id are passed as they are;
        // syncMessage2 always sends 0 as end_inbox_id.
        Map<String, Object> params = new HashMap<>();
        params.put("fetch_count", fetchCount);
        params.put("start_inbox_id", start_inbox_id);
        params.put("end_inbox_id", end_inbox_id);


        // A new strategy instance is built for each page and given the callback, so the caller's
        // observer receives the events of that page's request.
        new TransSyncMessageStrategyV2(null, callback).process(params, null);
    }


    /**
     * The sessionID argument is not forwarded, and the fetch count is fixed at MAX; syncMessage2
     * passes the ID only to keep its own key.
     */
    public void syncMessages2(String sessionID, long start_inbox_id, long end_inbox_id, IRXSendingObserver<RXSyncMessage> callback) {
        syncMessages2(start_inbox_id, end_inbox_id, MAX, callback);
    }

    /**
     * 同步所有消息
     *
     * @param callback
     */
    public void syncMessage2(final IRXSendingObserver<List<RXIMMessage>> callback) {
        // The current time in milliseconds becomes the key for this pass. The key only labels
        // entries in the per-call syncMessageMap, so any unique string would behave the same.
        syncMessage2(System.currentTimeMillis() + "", callback);
    }


    /**
     * 同步所有消息
     *
     * @param sessionID
     * @param observer
     */
    public void syncMessage2(final String sessionID, final IRXSendingObserver<List<RXIMMessage>> observer) {

        // Returning here leaves isSyncLocked as it was and skips the delayed ConversationModule
        // tasks that a finished sync would run.
        if (!RXIMEngine.getInstance().checkNecessaryArgs()) {
            return;
        }


        //存放临时同步消息map
        final Map<String, List<RXIMMessage>> syncMessageMap = new LinkedHashMap<>();

        // Looks up the local message with the highest usable inbox ID; the sync resumes right
        // after it.
        RXIMMessage msg = RXDBQuickGuide.getInstance(getContext()).queryLatestMessageOnlyInboxIDCanUsed(-1);

        // Worked example: if the highest local inbox ID is 57, startID becomes 58; with no local
        // messages the sync starts at 1.
        long startID = 1;

        // The user ID is read once here and later used to fetch messages received over the live
        // connection while the sync ran.
        final String sender = mArgs.getUserID();

        if (msg != null) {
            startID = msg.getInboxID() + 1;
        }

        // The anonymous observer below is reused for every page, so all pages share syncMessageMap
        // and sessionID through the closure.
        syncMessages2(sessionID, startID, 0, new IRXSendingObserver<RXSyncMessage>() {
            @Override
            public void onStart(RXSyncMessage carrier) {
                LG.e("开始同步消息");

                // isSyncLocked is a static flag in RXIMOptions2. The caller's observer gets
                // onStart only when no sync holds the lock, so later pages, which find it already
                // true, do not start the caller again.
                if (!RXIMOptions2.isSyncLocked) {
                    if (observer != null) {
                        observer.onStart(null);
                    }
                }

                // The flag stays true until a short page arrives; a null result leaves it set.
                RXIMOptions2.isSyncLocked = true;
            }

            @Override
            public void complete(int code, RXSyncMessage result) {

                LG.e("同步消息结束");

                // A null result returns before unlocking, before notifying the observer and before
                // running delayed tasks.
                if (result == null) {
                    LG.e("同步消息结束,没有需要同步的消息");
                    return;
                }

                List<RXIMMessage> receiveMessageList;

                //返回的同步消息list
                List<RXIMMessage> msgList = result.getMessagesList();

                //本地已保存消息中最大的InboxID
                RXIMMessage latest = RXDBQuickGuide.getInstance(getContext()).queryLatestMessageOnlyInboxIDCanUsed(-1);

                // This is the last page, and an empty page counts as last. For example, with MAX
                // 40, a page of 12 ends the sync, releases the lock and delivers everything
                // gathered.
                if (msgList.size() < MAX) {

                    // The lock is released even when no observer was supplied, so a later sync can
                    // notify its own observer again.
                    RXIMOptions2.isSyncLocked = false;

                    if (observer != null) {

                        // The first page's list object itself becomes the stored list, and later
                        // pages are appended to it under the same key.
                        List<RXIMMessage> mList = syncMessageMap.get(sessionID);

                        if (mList == null) {
                            mList = msgList;
                            syncMessageMap.put(sessionID, mList);
                        } else {
                            mList.addAll(msgList);
                            syncMessageMap.remove(sessionID);
                            syncMessageMap.put(sessionID, mList);
                        }

                        if (syncMessageMap.get(sessionID) != null) {

                            // Messages that came in over the live connection for this user during
                            // the sync are fetched so they can be added to the same delivered
                            // list.
                            receiveMessageList = TransReceiveMsgStrategy.getReceiveMessageList(sender);

                            if (receiveMessageList == null) {
                                receiveMessageList = new ArrayList<>();
                            }


                            //合并同步消息和接受消息
                            syncMessageMap.get(sessionID).addAll(receiveMessageList);

                            // The merged list passes through resetDuplicatesMessageState from the
                            // base module, and its result is what gets filtered and delivered.
                            List<RXIMMessage> receiveList = resetDuplicatesMessageState(syncMessageMap.get(sessionID));

                            // 处理群删除得问题  当开始进行消息同步的时候  有可能需要进行消息同步得群  已经从后台删除
                            // 需要加一个防护来处理
                            List<RXSessionEntity> allLocalConversation = getConversationList();

                            // The map gives one lookup per message instead of scanning the session
                            // list each time.
                            Map<String, RXSessionEntity> localConversationMap = new HashMap<>();

                            for (RXSessionEntity localSessionEntity : allLocalConversation) {
                                localConversationMap.put(localSessionEntity.getSessionID(), localSessionEntity);
                            }

                            // Removals go to a copy so that the loop over receiveList is never
                            // changed while it runs. remove(Object) drops the first element that
                            // equals the message.
                            List<RXIMMessage> validReceiveList = new ArrayList<>(receiveList);

                            // 移除掉群消息中 本地没有session的项目
                            for (RXIMMessage message : receiveList) {
                                // Only GROUP messages are filtered. For example, three messages
                                // where one belongs to a group with no local row leave two for the
                                // observer, while single-chat messages always stay.
                                if (message.getSessionType() == ConversationType.GROUP) {
                                    String session_id = message.getSessionID();
                                    boolean contain = localConversationMap.containsKey(session_id);
                                    if (!contain) {
                                        validReceiveList.remove(message);
                                    }
                                }
                            }

                            // The observer receives the filtered list with the SEND_SUCCESS code,
                            // before any session rows are inserted.
                            observer.complete(RXIMCodeTable.IM.SEND_SUCCESS, validReceiveList);


                            for (RXIMMessage message : validReceiveList) {
                                String session_id = message.getSessionID();
                                ConversationType type = message.getSessionType();
                                // The first message seen for a session decides its recorded type;
                                // later messages with the same ID do not overwrite it.
                                if (!sync_msg_session_mapper.containsKey(session_id)) {
                                    sync_msg_session_mapper.put(session_id, type);
                                }
                            }


                            //插入会话消息
                            for (Map.Entry<String, ConversationType> entry : sync_msg_session_mapper.entrySet()) {
                                // For a non-single type with no local row, insertSession fetches
                                // the conversation info asynchronously, so these rows may appear
                                // after complete has returned.
                                insertSession(entry.getValue(), entry.getKey());
                            }
                            // Clearing these together with the live-receive buffers keeps the next
                            // sync from delivering or inserting the same messages again.
                            sync_msg_session_mapper.clear();

                            syncMessageMap.clear();
                            TransReceiveMsgStrategy.clearReceive();
                            TransReceiveMsgStrategy.clearCache();
                        }
                    }

                    // 执行删除的操作
                    for (ConversationModule.TransDelayTask task : ConversationModule.delayTasks) {
                        task.getTask().process(task.getParams(), null);
                    }

                    // The queue is emptied after running, so each delayed task runs at most once
                    // per finished sync.
                    ConversationModule.removeAllDelayTasks();

                } else {

                    // A full page is only stored here; nothing is delivered to the observer until
                    // a short page ends the sync.
                    List<RXIMMessage> mList = syncMessageMap.get(sessionID);

                    if (mList == null) {
                        mList = msgList;
                        syncMessageMap.put(sessionID, mList);
                    } else {
                        mList.addAll(msgList);
                        syncMessageMap.remove(sessionID);
                        syncMessageMap.put(sessionID, mList);
                    }

                    // Only a page of exactly MAX messages asks for the next page.
                    if (msgList.size() == MAX) {

                        // latest is dereferenced here and in the next request, so the page must
                        // leave a message with a usable inbox ID in local storage.
                        LG.d("InboxID " + latest.getInboxID() + " max:" + MAX);

                        // The next page starts after the highest inbox ID in local storage, read
                        // above after this page arrived, and reuses this same observer, so every
                        // page lands in the same syncMessageMap entry and onStart sees
                        // isSyncLocked already true.
                        syncMessages2(sessionID, latest.getInboxID() + 1, 0, this);
                    }
                }
            }
        });
    }


    /**
     * 创建会话
     *
     * @param sessionID     目标id
     * @param setting       设置参数
     * @param sessionType   SINGLE 单聊
     * @param createSession 创建完成会话的回调
     */
    public void createConversation(String sessionID, ConversationSetting setting, ConversationType sessionType, final ResponseCallback.OnCallback<RXSessionEntity> createSession) {

        // Returns without calling createSession when login arguments are missing.
        if (!RXIMEngine.getInstance().checkNecessaryArgs()) {
            return;
        }


        String url = mArgs.getHostUrl();

        // For SINGLE the caller passes the peer's ID, which is turned into the shared session ID;
        // every other type uses the given ID as is.
        if (sessionType == ConversationType.SINGLE) {
            sessionID = SessionModule.createSessionID(sessionID, sessionType);
        }

        // A null setting is replaced by a new ConversationSetting, and its conversation_id is
        // always overwritten with the final ID, even one the caller set.
        if (setting == null) {
            setting = new ConversationSetting();
        }

        setting.setConversation_id(sessionID);

        final String finalSessionID = sessionID;

        // On success the response body is not inspected; insertSession fetches the conversation
        // info, stores it and passes the stored entity to createSession.
        requestClient.post(url + switchWithUrl(RXIMDefaultConfig.RequestRouteDic.CREATE_CONVERSATION), buildHeadersV2(mArgs), gson.toJson(setting), new AbsRequestCallback<SimpleResponseEntity>() {
            @Override
            protected void onSuccess(SimpleResponseEntity response) {
                insertSession(finalSessionID, createSession);
            }

            @Override
            protected void onFailure(int code, String error) {
                if (createSession != null) {
                    // Errors reach the callback as the code and text from the request, wrapped in
                    // an IllegalAccessException.
                    createSession.onFailure(code, error, new IllegalAccessException(error));
                }
            }
        });
    }


    /**
     * 解散组/房间
     *
     * @param conversationID 目前解散房间只需要传入 conversationID
     * @param disbandCallback
     */
    public void disbandConversation(final String conversationID, final ResponseCallback.OnCallback<SimpleResponseEntity> disbandCallback) {

        if (!RXIMEngine.getInstance().checkNecessaryArgs()) {
            return;
        }

        // The body is the JSON object built by addConversationID, holding only conversation_id.
        String url = mArgs.getHostUrl();
        requestClient.post(url + switchWithUrl(RXIMDefaultConfig.RequestRouteDic.DELETE_CONVERSATION), buildHeadersV2(mArgs), addConversationID(conversationID), new AbsRequestCallback<SimpleResponseEntity>() {
            @Override
            protected void onSuccess(SimpleResponseEntity entity) {

                // The context comes from the engine's current settings rather than from
                // getContext.
                Context context = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getContext();

                // 删除本地得会话
                deleteLocalSession(conversationID);


                // 删除本地会话的所有消息
                RXDBQuickGuide.getInstance(context).deleteAllMessagesInSession(conversationID);

                // The local session and all its messages are removed before the caller hears of
                // success. A null response is reported with code 0.
                if (disbandCallback != null) {
                    disbandCallback.onSuccess(entity == null ? 0 : entity.getCode(), entity);
                }
            }

            @Override
            protected void onFailure(int code, String error) {
                if (disbandCallback != null) {
                    disbandCallback.onFailure(code, error, new IllegalAccessException(error));
                }
            }
        });
    }

    /**
     * 获取会话详情信息
     */
    public void fetchConversationInfo(String sessionID, final ResponseCallback.OnCallback<ConversationInfoResponseEntity> cb) {
        if (!RXIMEngine.getInstance().checkNecessaryArgs()) {
            return;
        }

        // An empty or null ID returns without calling cb, so callers such as insertSession never
        // receive a result in that case.
        if (TextUtils.isEmpty(sessionID)) {
            return;
        }

        String url = mArgs.getHostUrl();
        // The session ID goes into the conversation_id query parameter of a GET request.
        requestClient.get(url + switchWithUrl(RXIMDefaultConfig.RequestRouteDic.FETCH_CONVERSATION_INFO) + "?conversation_id=" + sessionID, buildHeadersV2(mArgs), new AbsRequestCallback<ConversationInfoResponseEntity>() {
            @Override
            protected void onSuccess(ConversationInfoResponseEntity entity) {
                if (cb != null) {
                    // The code given to cb is the one in the parsed response body.
                    cb.onSuccess(entity.getCode(), entity);
                }
            }

            @Override
            protected void onFailure(int code, String error) {
                if (cb != null) {
                    cb.onFailure(code, error, new IllegalAccessException(error));
                }
            }
        });
    }


    /**
     * 进入对应组/房间
     *
     * @param memberSetting
     * @param callback
     */
    public void joinConversation(final ConversationMemberInfoSetting memberSetting, final ResponseCallback.OnCallback<SimpleResponseEntity> callback) {

        if (!RXIMEngine.getInstance().checkNecessaryArgs()) {
            return;
        }

        String url = mArgs.getHostUrl();
        requestClient.post(url + switchWithUrl(RXIMDefaultConfig.RequestRouteDic.JOIN_CONVERSATION), buildHeadersV2(mArgs), gson.toJson(memberSetting), new AbsRequestCallback<SimpleResponseEntity>() {
            @Override
            protected void onSuccess(SimpleResponseEntity response) {

                // The conversation module is used below to send the system join message once the
                // join has succeeded.
                ConversationModule conversationModule = RXIMEngine.getInstance().catchModule(ProcessModuleInventory.CONVERSATION);

                String conversation_id = memberSetting.getConversation_id();

                // 插入会话
                insertSession(conversation_id, null);

                // 回调
                if (callback != null) {
                    callback.onSuccess(response == null ? 0 : response.getCode(), response);
                }

                // The type is worked out from the conversation ID itself, not taken from the
                // server response.
                ConversationType type = ConversationType.exchangeType(conversation_id);

                // 如果是 单聊 或者 公共频道房间  不自动发送 消息
                if (type != ConversationType.SINGLE && type != ConversationType.CHANNEL) {
                    // For groups and other types that are neither SINGLE nor CHANNEL, a custom
                    // message with the SYS_JOIN_CONVERSATION subtype is sent after the caller is
                    // notified.
                    conversationModule.sendMessage(conversation_id, new SenderCustomMessageEntity(SysSubtype.SYS_JOIN_CONVERSATION.getValue(), null), "", 0, type, null, null);
                }

            }

            @Override
            protected void onFailure(int code, String error) {
                if (callback != null) {
                    callback.onFailure(code, error, new IllegalAccessException(error));
                }
            }
        });
    }


    /**
     * 退出多个对应组/房间
     *
     * @param conversationIDs
     * @param callback
     */
    @Deprecated
    public void quitConversation(final List<String> conversationIDs, final ResponseCallback.OnCallback<SimpleResponseEntity> callback) {
        // Kept only as a pass-through to leaveConversation with no tip message.
        leaveConversation(conversationIDs, callback);
    }


    /**
     * 退出多个对应组/房间
     *
     * @param conversationIDs
     * @param callback
     */
    public void leaveConversation(final List<String> conversationIDs, final ResponseCallback.OnCallback<SimpleResponseEntity> callback) {
        leaveConversation(conversationIDs, null, callback);
    }


    /**
     * 退出多个对应组/房间(需要提示消息的退出)
     *
     * @param conversationIDs
     * @param tip
     * @param callback
     */
    public void leaveConversation(final List<String> conversationIDs, TipMessageEntity tip, final ResponseCallback.OnCallback<SimpleResponseEntity> callback) {

        if (!RXIMEngine.getInstance().checkNecessaryArgs()) {
            return;
        }

        // A null or empty list fails at once with code -1 and an IllegalArgumentException, and no
        // request is sent.
        if (conversationIDs == null || conversationIDs.isEmpty()) {

            if (callback != null) {
                callback.onFailure(-1, "会话id为空", new IllegalArgumentException("会话id为空"));
            }

            return;
        }

        String url = mArgs.getHostUrl();

        LeaveConversationEntity quitConversationEntity = new LeaveConversationEntity();

        // The tip, which may be null, is turned into the request content by
        // MessageUtils.tipMessage.
        quitConversationEntity.setContent(MessageUtils.tipMessage(tip));

        quitConversationEntity.setConversation_ids(conversationIDs);

        requestClient.post(url + switchWithUrl(RXIMDefaultConfig.RequestRouteDic.LEAVE_CONVERSATION), buildHeadersV2(mArgs), gson.toJson(quitConversationEntity), new AbsRequestCallback<SimpleResponseEntity>() {
            @Override
            protected void onSuccess(SimpleResponseEntity response) {

                // On success each session row is deleted locally. CHANNEL sessions also lose their
                // stored messages, while other types keep them.
                for (String sessionID : conversationIDs) {
                    deleteLocalSession(sessionID);

                    ConversationType type = ConversationType.exchangeType(sessionID);

                    if (type == ConversationType.SINGLE) {

                    } else if (type == ConversationType.CHANNEL) {
                        RXDBQuickGuide.getInstance(getContext()).deleteAllMessagesInSession(sessionID);
                    }
                }

                if (callback != null) {
                    // A null response is reported with code 0; the local deletes have already run
                    // by this point.
                    callback.onSuccess(response == null ? 0 : response.getCode(), response);
                }
            }

            @Override
            protected void onFailure(int code, String error) {
                if (callback != null) {
                    callback.onFailure(code, error, new IllegalAccessException(error));
                }
            }
        });
    }


    /**
     * 获取扩展功能模块
     */
    public SessionModuleEx getExtendFunction(){
        return mSessionModuleEx;
    }


    /**
     * 获取会话列表 (网络请求)
     *
     * @param callback
     */
    public void fetchConversationList(final ResponseCallback.OnCallback<List<RXSessionEntity>> callback) {

        if (!RXIMEngine.getInstance().checkNecessaryArgs()) {
            return;
        }

        String url = mArgs.getHostUrl();

        // This call uses the raw-string callback, so the JSON is parsed by hand with gson.
        requestClient.get(url + switchWithUrl(RXIMDefaultConfig.RequestRouteDic.FETCH_CONVERSATIONS_LIST), buildHeadersV2(mArgs), new RequestClient.OnCallback() {

            @Override
            public void onSuccess(String response) {
                // The body is parsed and stored only when a callback was given; with a null
                // callback nothing is saved to the database.
                if (callback != null) {
                    ConversationInfoListResponseEntity conversationInfoList = gson.fromJson(response, ConversationInfoListResponseEntity.class);

                    // A code of 0 in the body means success; any other code is passed to onFailure
                    // with the server's message.
                    if (conversationInfoList.getCode() == 0) {
                        List<ConversationInfoResponseEntity> data = conversationInfoList.getData();
                        List<RXSessionEntity> rxSessionEntities = new ArrayList<>();

                        // Each server entry is saved to the database and also copied into an
                        // RXSessionEntity. The ext, ims_ext, user_ext and user_ims_ext maps are
                        // stored as JSON strings.
                        if (!data.isEmpty()) {
                            for (ConversationInfoResponseEntity entity : data) {

                                RXDBQuickGuide.getInstance(getContext()).saveSession(entity);

                                RXSessionEntity sessionEntity = new RXSessionEntity();

                                sessionEntity.setStatus(entity.getStatus());

                                sessionEntity.setExt(JsonUtils.mapToJson(entity.getExt()));
                                sessionEntity.setImsExt(JsonUtils.mapToJson(entity.getIms_ext()));

                                sessionEntity.setUserExt(JsonUtils.mapToJson(entity.getUser_ext()));
                                sessionEntity.setUserImsExt(JsonUtils.mapToJson(entity.getUser_ims_ext()));

                                sessionEntity.setJoinTimestamp(entity.getJoin_milli_ts());
                                sessionEntity.setUpdateTimestamp(entity.getUpdate_milli_ts());
                                sessionEntity.setCreateTimestamp(entity.getCreate_milli_ts());

                                sessionEntity.setType(entity.getType());
                                sessionEntity.setSessionID(entity.getConversation_id());

                                sessionEntity.setAttr(entity.getAttr());

                                sessionEntity.setUserAttr(entity.getUser_attr());

                                sessionEntity.setCpid(entity.getCpid());
                                sessionEntity.setCreator(entity.getCreator());
                                sessionEntity.setMembers(entity.getMembers());
                                sessionEntity.setOption(entity.getOption());
                                sessionEntity.setUserOption(entity.getUser_option());
                                sessionEntity.setTop(entity.getTop());
                                sessionEntity.setCapacity(entity.getCapacity());

                                sessionEntity.setConv_name(entity.getConv_name());
                                sessionEntity.setConv_desc(entity.getConv_desc());
                                rxSessionEntities.add(sessionEntity);
                            }
                        }

                        // Success is always reported with code 0. An empty data list gives an
                        // empty, non-null list.
                        callback.onSuccess(0, rxSessionEntities);
                    } else {
                        callback.onFailure(conversationInfoList.getCode(), conversationInfoList.getMsg(), new IllegalAccessException(conversationInfoList.getMsg()));
                    }
                }
            }

            @Override
            public void onFailure(IOException ex) {
                if (callback != null) {
                    // Transport failures come as an IOException and are reported with code -1 and
                    // the exception's message.
                    callback.onFailure(-1, ex.getMessage(), new IllegalAccessException(ex.getMessage()));
                }
            }
        });
    }

    /**
     * 删除本地会话 不调用接口
     *
     * @param sessionID 会话ID
     */
    public void deleteLocalSession(String sessionID) {
        // Only the local row is removed, with no server call and no change to the session's stored
        // messages.
        RXDBQuickGuide.getInstance(getContext()).deleteLocalConversation(sessionID);
    }


    /**
     * 清除会话消息
     *
     * @param sessionID
     */
    public void clearLocalMessages(String sessionID) {
        // Removes the session's stored messages but leaves the session row in place.
        RXDBQuickGuide
                .getInstance(getContext())
                .deleteAllMessagesInSession(sessionID);
    }


    /**
     * 构造sessionID
     *
     * @param targetID  目标id
     * @param type      会话类型
     */
    public static String createSessionID(String targetID, ConversationType type) {
        // Needs the current login's open ID, so login arguments must be set before calling; this
        // static method does not check them.
        RXLoginNecessaryArgs args = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs();
        // The result is the type tag from exchangeTag followed by whatever compareIDByDicOrder
        // builds from the target ID and the user's own open ID.
        return ConversationType.exchangeTag(type) + AbsTransStrategy.compareIDByDicOrder(targetID, args.getOpenID());
    }


    /**
     * 将会话ID放入请求参数
     *
     * @return String
     */
    private String addConversationID(String conversationID) {

        // Building the body with Gson's JsonObject lets the ID be escaped as a JSON string value.
        JsonObject object = new JsonObject();

        object.addProperty("conversation_id", conversationID);

        return object.toString();
    }


    /**
     * 获取本地会话列表
     */
    public List<RXSessionEntity> getConversationList() {

        // With no login arguments the list is empty. During a sync that would make the group
        // filter drop every group message.
        if (!RXIMEngine.getInstance().checkNecessaryArgs()) {
            return new ArrayList<>();
        }

        List<RXSessionEntity> rxSessionEntities = RXDBQuickGuide.getInstance(RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getContext()).queryAllSessions();

        return rxSessionEntities;
    }


    /**
     * 根据业务 ID 查询本地会话信息
     *
     * @param sessionID 会话 ID
     */
    public RXSessionEntity getSessionByID(String sessionID) {
        // This query does not check login arguments, so getNecessaryArgs must already be set.
        return RXDBQuickGuide.getInstance(RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getContext()).querySessionBySID(sessionID);
    }


    /**
     * 插入会话
     *
     * @param conversationType 会话类型
     * @param sessionID        会话ID
     */
    public void insertSession(final ConversationType conversationType, final String sessionID) {

        // Nothing happens when a row for the ID already exists, so repeated calls during sync do
        // not overwrite stored info.
        RXSessionEntity entity = RXDBQuickGuide.getInstance(getContext()).querySessionBySID(sessionID);

        if (entity == null) {
            if (conversationType != ConversationType.SINGLE) {

                // For non-single types the server info is fetched first; a failure is only logged
                // and no row is written.
                fetchConversationInfo(sessionID, new ResponseCallback.OnCallback<ConversationInfoResponseEntity>() {
                    @Override
                    public void onSuccess(int code, ConversationInfoResponseEntity entity) {
                        if (entity != null) {
                            RXDBQuickGuide
                                    .getInstance(getContext())
                                    .saveSession(entity);
                        } else {
                            // When the server returns no entity, a minimal row with just the ID
                            // and the mapped type is saved instead.
                            ConversationInfoResponseEntity conversationEntity = new ConversationInfoResponseEntity();
                            conversationEntity.setConversation_id(sessionID);
                            conversationEntity.setType(ConversationType.exchangeInt(conversationType));
                            RXDBQuickGuide
                                    .getInstance(getContext())
                                    .saveSession(conversationEntity);
                        }
                    }

                    @Override
                    public void onFailure(int code, String error, Throwable t) {
                        LG.e("获取会话信息失败，错误代码 = " + code + " -  错误信息 = " + error);
                    }
                });

            } else {
                // 这种情况立即插入
                ConversationInfoResponseEntity conversationEntity = new ConversationInfoResponseEntity();
                // A single chat needs no server lookup, so a row with only the ID and type is
                // saved at once.
                conversationEntity.setConversation_id(sessionID);
                conversationEntity.setType(ConversationType.exchangeInt(conversationType));
                RXDBQuickGuide
                        .getInstance(getContext())
                        .saveSession(conversationEntity);
            }
        }
    }


    /**
     * 插入会话
     *
     * @param sessionID 会话ID
     * @param callback  插入完成的回调
     */
    public void insertSession(final String sessionID, final ResponseCallback.OnCallback<RXSessionEntity> callback) {

        // CHANNEL IDs are never stored as local sessions here, so the callback gets code 0 and
        // no entity.
        if (ConversationType.exchangeType(sessionID) == ConversationType.CHANNEL) {
            if (callback != null) {
                callback.onSuccess(0, null);
            }
            return;
        }

        // A row that already exists short-circuits the fetch, and the callback gets the stored
        // entity with code 0.
        RXSessionEntity sessionEntity = RXDBQuickGuide.getInstance(getContext()).querySessionBySID(sessionID);

        if (sessionEntity == null) {

            fetchConversationInfo(sessionID, new ResponseCallback.OnCallback<ConversationInfoResponseEntity>() {
                @Override
                public void onSuccess(int code, ConversationInfoResponseEntity entity) {
                    if (entity != null) {
                        // The stored type always comes from the session ID, replacing any type the
                        // server sent.
                        entity.setType(ConversationType.exchangeTypeToInt(sessionID));
                        RXDBQuickGuide
                                .getInstance(getContext())
                                .saveSession(entity);
                    } else {
                        ConversationInfoResponseEntity conversationEntity = new ConversationInfoResponseEntity();
                        conversationEntity.setConversation_id(sessionID);
                        conversationEntity.setType(ConversationType.exchangeTypeToInt(sessionID));
                        RXDBQuickGuide
                                .getInstance(getContext())
                                .saveSession(conversationEntity);
                    }

                    // Reading the row back gives the callback the database's RXSessionEntity form
                    // rather than the network response type.
                    RXSessionEntity sessionEntity = RXDBQuickGuide.getInstance(getContext()).querySessionBySID(sessionID);

                    if (callback != null) {
                        callback.onSuccess(0, sessionEntity);
                    }
                }

                @Override
                public void onFailure(int code, String error, Throwable t) {
                    LG.e("插入会话消息失败，错误代码 = " + code + " -  错误信息 = " + error);
                    if (callback != null) {
                        // The fetch failure is logged and passed on unchanged, and no row is
                        // written.
                        callback.onFailure(code, error, t);
                    }
                }
            });

        } else {

            if (callback != null) {
                callback.onSuccess(0, sessionEntity);
            }
        }
    }


    /**
     * Replaces the stored row: the old one is deleted by sessionID, then the entity is saved from
     * its own fields, so the entity should carry the same conversation ID.
     */
    public void updateSessionInfo(String sessionID, ConversationInfoResponseEntity entity) {

        // 删除之前的会话
        RXDBQuickGuide
                .getInstance(getContext())
                .deleteLocalConversation(sessionID);

        // 重新写入最新的数据
        RXDBQuickGuide
                .getInstance(getContext())
                .saveSession(entity);
    }


}
