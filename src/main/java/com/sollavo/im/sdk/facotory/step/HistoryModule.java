/*
 * Answers history queries for a conversation, either from the server or from the local message
 * store. fetchHistoryMessages runs a remote sync through TransSyncHistoryMessageStrategyV2 and
 * adapts its callback to a list-typed observer. The other methods delegate to RXDBQuickGuide for
 * the current context. The latest-message lookups first rewrite single-chat IDs through
 * compareSessionID, and return null when the engine's necessary-args check fails.
 */
package com.sollavo.im.sdk.facotory.step;

import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.components.core.db.action.RXDBQuickGuide;
import com.sollavo.im.sdk.components.trans.IRXSendingObserver;
import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.components.trans.entity.RXSyncMessage;
import com.sollavo.im.sdk.components.trans.handler.connect.AbsTransStrategy;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.ConversationType;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.v2.MessageTypeInventory2;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.v2.TransSyncHistoryMessageStrategyV2;
import com.sollavo.im.sdk.config.IRXModuleArgsMarker;
import com.sollavo.im.sdk.config.RXIMCodeTable;
import com.sollavo.im.sdk.facotory.step.init.BootstrapModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryModule extends AbsMessageProcessModule<IRXModuleArgsMarker> {

    /**
     * When the engine's necessary-args check fails this returns without touching the observer, so
     * a caller of fetchHistoryMessages then gets neither onStart nor complete.
     */
    private void fetchRemoteHistory(String sessionID, String messageID, int amount, IRXSendingObserver<RXSyncMessage> sendingObserver) {
        if (!RXIMEngine.getInstance().checkNecessaryArgs()) {
            return;
        }
        Map<String, Object> conditions = new HashMap<>();
        conditions.put("conversation_id", sessionID);
        conditions.put("start_message_id", messageID);
        conditions.put("fetch_count", amount);
        TransSyncHistoryMessageStrategyV2 versionV2 = new TransSyncHistoryMessageStrategyV2(null, sendingObserver);
        versionV2.process(conditions, null);
    }

    public void fetchHistoryMessages(String sessionID, String messageID, int amount, final IRXSendingObserver<List<RXIMMessage>> sendingObserver) {
        // This anonymous observer turns each RXSyncMessage callback into the caller's list
        // callback; a null caller observer is allowed at every step.
        fetchRemoteHistory(sessionID, messageID, amount, new IRXSendingObserver<RXSyncMessage>() {
            @Override
            public void onStart(RXSyncMessage action) {
                if (sendingObserver != null) {
                    // The outer observer is typed on a list, so onStart passes null instead of the
                    // sync action.
                    sendingObserver.onStart(null);
                }
            }

            @Override
            public void complete(int statusCode, RXSyncMessage action) {
                // A list reports SEND_SUCCESS; a missing or empty result passes the incoming
                // statusCode on, so a failed sync is not reported as success.
                if (action != null) {
                    List<RXIMMessage> messagesList = action.getMessagesList();
                    if (messagesList != null && !messagesList.isEmpty()) {
                        if (sendingObserver != null) {
                            // The caller receives the list returned by resetDuplicatesMessageState
                            // rather than the raw sync list.
                            List<RXIMMessage> msgIdDuplicatesMessageState = resetDuplicatesMessageState(messagesList);
                            sendingObserver.complete(RXIMCodeTable.IM.SEND_SUCCESS, msgIdDuplicatesMessageState);
                        }
                        // Returning here keeps the fallback below from calling complete a second
                        // time.
                        return;
                    }
                }
                if (sendingObserver != null) {
                    sendingObserver.complete(statusCode, null);
                }
            }
        });
    }

    public List<RXIMMessage> getHistoryMessages(String sessionID, int amount, int pageIndex) {
        // Pages have a fixed size: the offset is amount times pageIndex, so amount 20 with
        // pageIndex 0 skips nothing and pageIndex 2 skips 40 rows.
        return RXDBQuickGuide.getInstance(this.getContext()).queryV2(sessionID, amount, amount * pageIndex);
    }

    public List<RXIMMessage> getMessageByType(MessageTypeInventory2 type, String scope, int amount, int pageIndex) {
        return RXDBQuickGuide.getInstance(this.getContext()).queryMessageByType(type, scope, amount, amount * pageIndex);
    }

    public List<RXIMMessage> getMessageByTypes(List<MessageTypeInventory2> message, String sessionID, int amount, int pageIndex) {
        // Same as the single-type query but takes several types for one session, with the same
        // amount-times-pageIndex offset.
        return RXDBQuickGuide.getInstance(this.getContext()).queryMessageByType(message, sessionID, amount, amount * pageIndex);
    }

    public RXIMMessage getMessageByMsgID(String messageID) {
        return RXDBQuickGuide.getInstance(this.getContext()).queryMessageByMessageID(messageID);
    }

    public RXIMMessage getLatestMessage(MessageTypeInventory2 type, String sessionID) {
        if (!RXIMEngine.getInstance().checkNecessaryArgs()) {
            return null;
        }
        // The enum is reduced to its type number, and the session ID is normalised so single chats
        // match their stored key.
        int codeOfType = type.getTypeNumber();
        String s = compareSessionID(sessionID);
        return RXDBQuickGuide.getInstance(this.getContext()).queryLatestMessageV2(codeOfType, s);
    }

    public RXIMMessage getLatestMessage(String sessionID) {
        if (!RXIMEngine.getInstance().checkNecessaryArgs()) {
            return null;
        }
        // The ID is normalised once here and then handed to the int overload, which does no
        // normalisation of its own.
        String s = compareSessionID(sessionID);
        // -1: any message type
        return getLatestMessage(-1, s);
    }

    /**
     * This overload does no necessary-args check and no ID conversion, so the caller must pass an
     * already converted session ID.
     */
    public RXIMMessage getLatestMessage(int type_code, String transformSessionID) {
        return RXDBQuickGuide.getInstance(this.getContext()).queryLatestMessageV2(type_code, transformSessionID);
    }

    public RXIMMessage getLatestMessageExcludeType(MessageTypeInventory2 type, String sessionID) {
        if (!RXIMEngine.getInstance().checkNecessaryArgs()) {
            return null;
        }
        int codeOfType = type.getTypeNumber();
        String s = compareSessionID(sessionID);
        List<RXIMMessage> messages = RXDBQuickGuide.getInstance(this.getContext()).queryLatestMessageWithoutType(codeOfType, s, 1);
        return messages.isEmpty() ? null : messages.get(0);
    }

    public List<RXIMMessage> queryMessageViaKeyword(String kw, int amount, int offset){
        // Here offset is a raw row count, not a page index.
        return RXDBQuickGuide.getInstance(this.getContext()).queryMessageByKW(kw, amount, offset);
    }

    public boolean updateMessageStateByMsgID(String msgID, int state){
        return RXDBQuickGuide.getInstance(this.getContext()).updateMessageStateByMsgID(msgID, state);
    }

    /**
     * doAction does nothing for this module; its work is done through direct calls to the query
     * methods.
     */
    @Override
    public void doAction(IRXModuleArgsMarker moduleArgsMarker, BootstrapModule step) {

    }

    // Single chats are stored under the type tag followed by both IDs in dictionary order
    private String compareSessionID(String sid) {
        ConversationType type = ConversationType.exchangeTypeFromReceiver(sid);
        String toSessionID;
        if (type == ConversationType.SINGLE) {
            toSessionID = ConversationType.exchangeTag(type);
            String openID = this.getOpenID();
            // Ordering the two IDs makes the key the same whichever participant computes it; any
            // other conversation type keeps its ID unchanged.
            toSessionID += AbsTransStrategy.compareIDByDicOrder(openID, sid);
        }else {
            toSessionID = sid;
        }
        return toSessionID;
    }
}
