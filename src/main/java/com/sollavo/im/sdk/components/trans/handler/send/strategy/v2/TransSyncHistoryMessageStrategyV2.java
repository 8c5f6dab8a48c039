/*
 * Builds a history-fetch request for one conversation and sends it as a framed packet. It then
 * registers the sending observer under the HISTORY_MESSAGE callback. process reads its inputs from
 * the data map and derives a key and IV from the secret in the engine's current settings. It
 * serializes a HistoryReq2 and runs it through AES256_2.encodeNo64WithByte. Header, length prefix
 * and ciphertext go to sendDataViaByte in that order. The observer is optional: the one-argument
 * constructor leaves it null, and null is handed to runCallback.
 */
package com.sollavo.im.sdk.components.trans.handler.send.strategy.v2;

import com.sollavo.im.proto.ServerClientControl;
import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.components.trans.IRXSendingObserver;
import com.sollavo.im.sdk.components.trans.entity.RXSyncMessage;
import com.sollavo.im.sdk.components.trans.handler.connect.AbsTransStrategy;
import com.sollavo.im.sdk.components.trans.handler.connect.ITransStrategy;
import com.sollavo.im.sdk.components.trans.handler.connect.ReceiveImmediateMsgDispatcher;
import com.sollavo.im.sdk.utils.crypt.AES256_2;
import com.sollavo.im.sdk.utils.local.SecretUtils;

import java.util.Map;

public class TransSyncHistoryMessageStrategyV2 extends AbsTransStrategy {

    /**
     * Handed to runCallback after each send. It stays null when the one-argument constructor is
     * used.
     */
    private IRXSendingObserver<RXSyncMessage> mObserver;

    public TransSyncHistoryMessageStrategyV2(ITransStrategy iTransStrategy) {
        super(iTransStrategy);
    }

    public TransSyncHistoryMessageStrategyV2(ITransStrategy iTransStrategy,
                                             IRXSendingObserver<RXSyncMessage> observer) {
        this(iTransStrategy);
        this.mObserver = observer;
    }

    @Override
    public void process(Map<String, Object> data, byte[] passingDataBox) {
        // The map must hold conversation_id and start_message_id as String and fetch_count as
        // Integer. A missing fetch_count unboxes null and throws NullPointerException; a value of
        // another type throws ClassCastException.
        String conversationIDTarget = (String) data.get("conversation_id");
        int fetchCount = (int) data.get("fetch_count");
        String startMsgID = (String) data.get("start_message_id");
        // The key and IV are derived again on every call, so a secret changed in the current
        // settings applies to the next request.
        final SecretUtils.KEYAndVI kv = SecretUtils.keyAndVi(RXIMEngine.getInstance()
                .getCurrentSetting()
                .getNecessaryArgs()
                .getSecret());

        ServerClientControl.HistoryReq2.Builder builder = ServerClientControl.HistoryReq2.newBuilder();
        builder.setStartMsgID(startMsgID);
        builder.setFetchCount(fetchCount);
        builder.setConversationID(conversationIDTarget);
        ServerClientControl.HistoryReq2 historyReq = builder.build();
        // These header arguments match the inbox-sync strategy's header except for the fourth
        // value, 3 here and 2 there.
        byte[] header = createHeaderV2(
                0,
                1,
                2,
                3,
                true
        );


        final byte[] bodyBytes = AES256_2.encodeNo64WithByte(kv.key, kv.vi, historyReq.toByteArray());

        // The length is taken from the encoded body rather than the raw proto bytes, because the
        // encoded bytes are what sendDataViaByte writes.
        final byte[] len = computeLengthV2(bodyBytes.length);
        sendDataViaByte(header, len, bodyBytes);
        // Registered only after sendDataViaByte returns, with NO_NEED_DELAY and a null third
        // argument.
        runCallback(HISTORY_MESSAGE, ReceiveImmediateMsgDispatcher.NO_NEED_DELAY, null, mObserver);
    }
}
