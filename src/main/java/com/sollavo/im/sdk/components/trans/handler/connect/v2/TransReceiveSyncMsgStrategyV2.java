/*
 * Decodes a v2 inbox response and saves every message in it to the local database with the
 * complete state, channel messages included. It then completes the observer waiting under
 * SYNC_MESSAGE with an RXSyncMessage holding the converted list. Unlike the history page, no count
 * or done flag is carried. A failed decode and a failed parse both complete the same observer with
 * null.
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

public class TransReceiveSyncMsgStrategyV2 extends AbsReceiveStrategy {

    public TransReceiveSyncMsgStrategyV2(ITransStrategy nextStrategy) {
        super(nextStrategy);
    }

    @Override
    public void process(Map<String, Object> protocolInfo, byte[] contentByteArr) {

        byte[] decryptContentByteData = resolveRawDataToContentV2(contentByteArr);

        try {
            // A null decode still completes the SYNC_MESSAGE observer, with null instead of a batch, so
            // a waiting caller gets an answer.
            if (decryptContentByteData == null) {
                ReceiveImmediateMsgDispatcher.dispatchObserverComplete(SYNC_MESSAGE, null);
                return;
            }
            ServerClientControl.InboxResp inboxResp = ServerClientControl.InboxResp.parseFrom(decryptContentByteData);
            // An empty messages list still completes the observer, with an empty batch.
            List<ServerClientControl.ChatMessage2> imMessages = inboxResp.getMessagesList();

            List<RXIMMessage> tempImMessageList = new ArrayList<>();
            Context context = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getContext();
            for (ServerClientControl.ChatMessage2 imMessage : imMessages) {
                // The save happens before conversion, so the database already holds the message
                // even if building the RXIMMessage throws afterwards.
                RXDBQuickGuide.getInstance(context).saveSingleMessageV2(imMessage, RXIMMessage.MESSAGE_TRANSFORM_STATE_COMPLETE);

                // The server-echoed UUID becomes the local id of the converted message.
                String messageUUID = imMessage.getUUID();
                RXIMMessage rximMessage = createMessage(imMessage.getSender()
                        , resolveReceiver(imMessage.getConversationID(), imMessage.getSender())
                        , imMessage.getContent(), messageUUID, imMessage.getMsgID(), imMessage.getInboxID(), imMessage.getMilliTS(),
                        MessageTypeInventory2.findType(imMessage.getType()), exchangeExt(imMessage.getExtMap()),
                        ConversationType.exchangeConversation(imMessage.getConvType()));

                // setInboxID repeats a value already passed to createMessage. The setters after it
                // copy fields that createMessage does not take: session id, option, sub type, IMS
                // ext map and receiver count.
                rximMessage.setInboxID(imMessage.getInboxID());
                rximMessage.setSessionID(imMessage.getConversationID());
                rximMessage.setSendState(RXIMMessage.MESSAGE_TRANSFORM_STATE_COMPLETE);
                rximMessage.setOption(imMessage.getOption());
                rximMessage.setSubType(imMessage.getSubType());
                rximMessage.setIMSExt(exchangeExt(imMessage.getIMSExtMap()));
                rximMessage.setReceiverNum(imMessage.getReceiverNum());

                tempImMessageList.add(rximMessage);

            }
            RXSyncMessage syncMessage = new RXSyncMessage(tempImMessageList);
            // One dispatch covers the whole response, not one dispatch per message.
            ReceiveImmediateMsgDispatcher.dispatchObserverComplete(SYNC_MESSAGE, syncMessage);
        } catch (InvalidProtocolBufferException e) {
            // A malformed response completes the observer with null, as a null decode does.
            e.printStackTrace();
            ReceiveImmediateMsgDispatcher.dispatchObserverComplete(SYNC_MESSAGE, null);
        }

    }
}
