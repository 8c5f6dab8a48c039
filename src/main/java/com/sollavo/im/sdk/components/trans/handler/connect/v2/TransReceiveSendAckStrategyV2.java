/*
 * Decodes an incoming v2 payload as a ChatMessageAck2. It forwards the ack's fields to the next
 * strategy in the chain as a map, with a null byte payload.
 */
package com.sollavo.im.sdk.components.trans.handler.connect.v2;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollavo.im.proto.ServerClientControl;
import com.sollavo.im.sdk.components.trans.handler.connect.AbsReceiveStrategy;
import com.sollavo.im.sdk.components.trans.handler.connect.ITransStrategy;

import java.util.LinkedHashMap;
import java.util.Map;

public class TransReceiveSendAckStrategyV2 extends AbsReceiveStrategy {

    public TransReceiveSendAckStrategyV2(ITransStrategy nextStrategy) {
        super(nextStrategy);
    }

    @Override
    public void process(Map<String, Object> protocolInfo, byte[] contentByteArr) {
        byte[] decryptContentByteData = resolveRawDataToContentV2(contentByteArr);
        // A payload that fails to decode stops here, so the next strategy never sees this ack.
        if (decryptContentByteData == null) {
            return;
        }
        try {
            ServerClientControl.ChatMessageAck2 ack = ServerClientControl.ChatMessageAck2.parseFrom(decryptContentByteData);
            // These keys and value types must match what the after-ack strategy reads. It unboxes
            // inbox_id and timestamp as long and casts message_id and uuid to String.
            Map<String, Object> otherProtocolData = new LinkedHashMap<>();
            otherProtocolData.put("message_id", ack.getMsgID());
            otherProtocolData.put("inbox_id", ack.getInboxID());
            otherProtocolData.put("timestamp", ack.getMilliTS());
            otherProtocolData.put("uuid", ack.getUUID());
            getNextStrategy().process(otherProtocolData, null);

        } catch (InvalidProtocolBufferException e) {
            // A parse failure is only printed, and nothing is forwarded.
            e.printStackTrace();
        }
    }
}
