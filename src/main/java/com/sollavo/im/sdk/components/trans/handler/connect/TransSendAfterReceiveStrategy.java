/*
 * Sends the receipt acknowledgement for a delivered chat message. It reads the ids that
 * TransReceiveMsgStrategy placed in params and builds a ChatMessageAck2. The ack is encrypted with
 * a key and IV derived from the configured secret, then sent as header, length and payload before
 * params are passed on.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

import com.sollavo.im.proto.ServerClientControl;
import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.utils.crypt.AES256_2;
import com.sollavo.im.sdk.utils.local.SecretUtils;

import java.util.Map;

public class TransSendAfterReceiveStrategy extends AbsTransStrategy {

  public TransSendAfterReceiveStrategy(ITransStrategy baseStrategy) {
    super(baseStrategy);
  }

  @Override
  public void process(Map<String, Object> params, byte[] extra) {
    //ACK
    String msgID = (String) params.get("msg_id");
    String uuid = (String) params.get("uuid");
    // timestamp and inbox_id must be present as Long, or the unboxing throws. seq_id falls back to
    // 0 when the receive side left it out.
    long milliTS = (Long) params.get("timestamp");
    long inboxID = (Long) params.get("inbox_id");
    long seqID = params.containsKey("seq_id") ? (Long) params.get("seq_id") : 0L;

    ServerClientControl.ChatMessageAck2.Builder builder =
        ServerClientControl.ChatMessageAck2.newBuilder();
    builder.setMsgID(msgID);
    builder.setUUID(uuid);
    builder.setMilliTS(milliTS);
    builder.setInboxID(inboxID);
    ServerClientControl.ChatMessageAck2 chatMessageAck = builder.build();

    byte[] header = createHeaderV2(0, 2, 2, 4, seqID, true);

    SecretUtils.KEYAndVI keyAndVI = SecretUtils.keyAndVi(
        RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getSecret());

    byte[] encode = AES256_2.encodeNo64WithByte(keyAndVI.key, keyAndVI.vi, chatMessageAck.toByteArray());

    // The length prefix is computed from the encrypted bytes, not from the plain protobuf.
    byte[] length = computeLengthV2(encode.length);

    sendDataViaByte(header, length, encode);

    getNextStrategy().process(params, null);
  }
}
