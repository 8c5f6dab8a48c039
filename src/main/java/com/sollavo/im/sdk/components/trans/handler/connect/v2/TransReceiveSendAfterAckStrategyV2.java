/*
 * Completes the observer keyed by a message uuid, using the ack fields in protocolInfo. It first
 * tries update2 on the stored message. It then reports either the row read back from the database
 * or a bare message built from the ack fields alone.
 */
package com.sollavo.im.sdk.components.trans.handler.connect.v2;

import android.content.Context;

import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.components.core.db.action.RXDBQuickGuide;
import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.components.trans.handler.connect.AbsReceiveStrategy;
import com.sollavo.im.sdk.components.trans.handler.connect.ITransStrategy;
import com.sollavo.im.sdk.components.trans.handler.connect.ReceiveImmediateMsgDispatcher;

import java.util.Map;

public class TransReceiveSendAfterAckStrategyV2 extends AbsReceiveStrategy {

    public TransReceiveSendAfterAckStrategyV2(ITransStrategy nextStrategy) {
        super(nextStrategy);
    }

    @Override
    public void process(Map<String, Object> protocolInfo, byte[] contentByteArr) {
        String messageId = (String) protocolInfo.get("message_id");
        // These unboxing casts need boxed Long values. A missing key or a value of another type
        // throws here, before anything is dispatched.
        long inboxId = (long) protocolInfo.get("inbox_id");
        long timestamp = (long) protocolInfo.get("timestamp");
        String uuid = (String) protocolInfo.get("uuid");

        Context context = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getContext();
        // update2 takes the inbox id as a String, even though it arrives as a long.
        boolean isUpdate = RXDBQuickGuide.getInstance(context).update2(uuid, messageId, String.valueOf(inboxId), timestamp);
        if (isUpdate) {
            // After a successful update, the observer gets the message re-read by its server
            // message id, with all of its stored fields.
            ReceiveImmediateMsgDispatcher.dispatchObserverComplete(uuid, RXDBQuickGuide.getInstance(context).queryMessageByMessageID(messageId));
        } else {
            // When no row was updated, the observer still completes, with a message holding only
            // the four ack fields.
            RXIMMessage imMessage = new RXIMMessage();
            imMessage.setMsgId(messageId);
            imMessage.setInboxID(inboxId);
            imMessage.setTimestamp(timestamp);
            imMessage.setLocalId(uuid);
            ReceiveImmediateMsgDispatcher.dispatchObserverComplete(uuid, imMessage);
        }
    }
}
