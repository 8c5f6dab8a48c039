/*
 * Decodes a v2 history response page and converts each ChatMessage2 into an RXIMMessage in server
 * order. Each message is written to the local database only when it is not already there. Channel
 * conversations are converted and returned but never persisted on this path. The payload goes
 * through resolveRawDataToContentV2, then protobuf parsing, then per-message conversion, and the
 * result is handed to ReceiveImmediateMsgDispatcher.
 */
package com.sollavo.im.sdk.components.trans.handler.connect.v2;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollavo.im.proto.ServerClientControl;
import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.components.core.db.action.RXDBQuickGuide;
import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.components.trans.entity.RXSyncMessage;
import com.sollavo.im.sdk.components.trans.handler.connect.AbsReceiveStrategy;
import com.sollavo.im.sdk.components.trans.handler.connect.ITransStrategy;
import com.sollavo.im.sdk.components.trans.handler.connect.ReceiveImmediateMsgDispatcher;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.ConversationType;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.v2.MessageTypeInventory2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransReceiveSyncHistoryMsgStrategyV2 extends AbsReceiveStrategy {

    public TransReceiveSyncHistoryMsgStrategyV2(ITransStrategy nextStrategy) {
        super(nextStrategy);
    }

    /**
     * Turns one history page into an RXSyncMessage and completes the observer registered under
     * HISTORY_MESSAGE. count and done are copied through unchanged.
     */
    @Override
    public void process(Map<String, Object> protocolInfo, byte[] contentByteArr) {
        byte[] decryptContentByteData = resolveRawDataToContentV2(contentByteArr);
        try {
            ServerClientControl.HistoryResp2 response = ServerClientControl.HistoryResp2.parseFrom(decryptContentByteData);
            int count = response.getCount();
            List<ServerClientControl.ChatMessage2> messagesList = response.getMessagesList();
            boolean done = response.getDone();

            List<RXIMMessage> tempImMessageList = new ArrayList<>();
            // The context comes from the engine's current login settings, so the engine must be
            // set up before a history page arrives.
            Context context = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getContext();
            for (ServerClientControl.ChatMessage2 imMessage : messagesList) {
                // convType is matched against enum ordinals. An unmatched number becomes UNKNOWN,
                // and such a message is still saved.
                ConversationType conversationType = ConversationType.exchangeConversation(imMessage.getConvType());
                if (conversationType != ConversationType.CHANNEL) {
                    // saveSingleMessageWhenNotFound stores the message with the complete state and
                    // leaves an existing copy alone, so re-fetching a page does not duplicate
                    // rows.
                    RXDBQuickGuide.getInstance(context).saveSingleMessageWhenNotFound(imMessage, RXIMMessage.MESSAGE_TRANSFORM_STATE_COMPLETE);
                }

                // The receiver is resolved from the conversation id and the sender, and the ext
                // map is converted by exchangeExt. Unlike the inbox sync path, the sub type, IMS
                // ext map and receiver count are never copied onto the result.
                RXIMMessage rximMessage = createMessage(
                        imMessage.getSender(),
                        resolveReceiver(imMessage.getConversationID(), imMessage.getSender())
                        , imMessage.getContent(), imMessage.getUUID(), imMessage.getMsgID(), imMessage.getInboxID(), imMessage.getMilliTS(),
                        MessageTypeInventory2.findType(imMessage.getType()), exchangeExt(imMessage.getExtMap())
                        , conversationType);
                // The session id is the conversation id exactly as received.
                rximMessage.setSessionID(imMessage.getConversationID());
                // Every history message gets the complete send state, the same value the inbox sync
                // path sets.
                rximMessage.setSendState(RXIMMessage.MESSAGE_TRANSFORM_STATE_COMPLETE);
                rximMessage.setOption(imMessage.getOption());
                tempImMessageList.add(rximMessage);
            }
            // The list keeps the order of the response's messages list.
            RXSyncMessage syncMessage = new RXSyncMessage(tempImMessageList);
            // count and done describe the page as a whole, not the size of the list built above.
            syncMessage.setCount(count);
            syncMessage.setDone(done);
            // The registering side must use this same key, since no message uuid
            // identifies the page.
            ReceiveImmediateMsgDispatcher.dispatchObserverComplete(HISTORY_MESSAGE, syncMessage);
        } catch (InvalidProtocolBufferException e) {
            // A malformed page completes the HISTORY_MESSAGE observer with null.
            e.printStackTrace();
            ReceiveImmediateMsgDispatcher.dispatchObserverComplete(HISTORY_MESSAGE, null);
        }
    }
}
