/*
 * Requests a range of inbox entries bounded by start and end IDs and capped by a fetch count. It
 * sends the request as a framed packet and then registers the sending observer under SYNC_MESSAGE.
 * The steps match the history strategy: read the map, derive a key and IV from the current
 * settings' secret, and serialize an InboxReq. The request is passed through
 * AES256_2.encodeNo64WithByte, then header, length and body go to sendDataViaByte. The observer
 * may be null when the one-argument constructor is used.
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

public class TransSyncMessageStrategyV2 extends AbsTransStrategy {

    /**
     * Passed to runCallback after the send. It is null unless the two-argument constructor
     * supplied it.
     */
    private IRXSendingObserver<RXSyncMessage> mObserver;

    public TransSyncMessageStrategyV2(ITransStrategy iTransStrategy) {
        super(iTransStrategy);
    }

    public TransSyncMessageStrategyV2(ITransStrategy iTransStrategy,
                                      IRXSendingObserver<RXSyncMessage> observer) {
        this(iTransStrategy);
        this.mObserver = observer;
    }

    @Override
    public void process(Map<String, Object> data, byte[] passingDataBox) {

        // fetch_count must be an Integer, while start_inbox_id and end_inbox_id must be stored as
        // Long. A Long value stored as an Integer, such as 5 instead of 5L, fails the (long) cast
        // with ClassCastException. A missing key throws NullPointerException on unboxing.
        int fetchCount = (int) data.get("fetch_count");
        final long startInboxID = (long) data.get("start_inbox_id");
        long endInboxID = (long) data.get("end_inbox_id");
        // Derived per call from the secret in the engine's current settings, so it reflects
        // whatever secret is set at send time.
        final SecretUtils.KEYAndVI kv = SecretUtils.keyAndVi(RXIMEngine.getInstance()
                .getCurrentSetting()
                .getNecessaryArgs()
                .getSecret());

        ServerClientControl.InboxReq.Builder builder = ServerClientControl.InboxReq.newBuilder();
        builder.setStartInboxID(startInboxID);
        builder.setEndInboxID(endInboxID);
        builder.setFetchCount(fetchCount);
        ServerClientControl.InboxReq inboxReq = builder.build();

        // Differs from the history request header only in the fourth argument, 2 here versus 3
        // there.
        byte[] header = createHeaderV2(
                0,
                1,
                2,
                2,
                true
        );

        final byte[] bodyBytes = AES256_2.encodeNo64WithByte(kv.key, kv.vi, inboxReq.toByteArray());

        // Computed from the encoded body length, since that is the payload actually written after
        // the header.
        final byte[] len = computeLengthV2(bodyBytes.length);
        sendDataViaByte(header, len, bodyBytes);
        // Registered after the send completes, with NO_NEED_DELAY and no payload argument.
        runCallback(SYNC_MESSAGE, ReceiveImmediateMsgDispatcher.NO_NEED_DELAY, null, mObserver);
    }


}
