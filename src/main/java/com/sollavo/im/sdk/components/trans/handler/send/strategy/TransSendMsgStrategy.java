/*
 * Builds and sends one outgoing v2 chat message. It reads fields from the params map and fills in
 * a conversation id when none is given. It encodes a ChatMessage2, encrypts it with a key and IV
 * derived from the login secret, and passes header, length and ciphertext to sendDataViaByte. For
 * the listed content types with a nonzero option, it also stores the message locally and adds a
 * session. It then builds an RXIMMessage under a fresh local uuid and hands it to runCallback with
 * the optional sending observer.
 */
package com.sollavo.im.sdk.components.trans.handler.send.strategy;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sollavo.im.proto.ServerClientControl;
import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.components.core.db.action.RXDBQuickGuide;
import com.sollavo.im.sdk.components.trans.IRXSendingObserver;
import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.components.trans.handler.connect.AbsTransStrategy;
import com.sollavo.im.sdk.components.trans.handler.connect.ITransStrategy;
import com.sollavo.im.sdk.components.trans.handler.connect.ReceiveImmediateMsgDispatcher;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.v2.MessageTypeInventory2;
import com.sollavo.im.sdk.config.RXLoginNecessaryArgs;
import com.sollavo.im.sdk.facotory.step.ProcessModuleInventory;
import com.sollavo.im.sdk.facotory.step.SessionModule;
import com.sollavo.im.sdk.utils.crypt.AES256_2;
import com.sollavo.im.sdk.utils.local.ClientTypeUtils;
import com.sollavo.im.sdk.utils.local.SecretUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TransSendMsgStrategy extends AbsTransStrategy {

    /**
     * Optional: this stays null when the one-argument constructor is used, and it is passed to
     * runCallback as is.
     */
    private IRXSendingObserver mObserver;

    /**
     * Looked up from the engine when the strategy is constructed, so the engine must already hold
     * the session module by then.
     */
    SessionModule mSessionModule = RXIMEngine.getInstance().catchModule(ProcessModuleInventory.SESSION);


    public TransSendMsgStrategy(ITransStrategy nextStrategy) {
        super(nextStrategy);
    }

    public TransSendMsgStrategy(ITransStrategy nextStrategy, IRXSendingObserver observer) {
        this(nextStrategy);
        mObserver = observer;
    }

    @Override
    public void process(Map<String, Object> params, byte[] otherArgs) {

        RXLoginNecessaryArgs properties = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs();

        String content = (String) params.get("body");
        String extMapStr = (String) params.get("extend");
        String msg_id = (String) params.get("msg_id");
        String conversationID = (String) params.get("conversation_id");
        String IMSExtMapStr = (String) params.get("ims_extend");
        // The sender is always the logged-in open id, never a value from params.
        String sendId = properties.getOpenID();
        String receiver = (String) params.get("to_id");
        // These unboxing casts require option to be a Long and sub_type, cpid and receive_num to
        // be Integers. A missing key throws NullPointerException before anything is sent.
        long option = (long) params.get("option");
        int sub_type = (int) params.get("sub_type");
        int cpid = (int) params.get("cpid");
        int receiveNum = (int) params.get("receive_num");
        String channelID = (String) params.get("channel_id");
        String productID = (String) params.get("product_id");

        ConversationType conversationType = (ConversationType) params.get("session_type");
        List<String> receivers = null;
        // Receivers are read only for non-single conversations, and an absent key leaves the list
        // null.
        if (conversationType != ConversationType.SINGLE) {
            Object temp_receivers = params.get("receivers");
            if (temp_receivers != null) {
                receivers = (List<String>) temp_receivers;
            }
        }

        // Example: a single chat from "u1" to "u2" with no id gets "$1$" plus
        // compareIDByDicOrder("u1", "u2"). Other types use the receiver itself as the conversation
        // id.
        if (TextUtils.isEmpty(conversationID)) {
            if (conversationType == ConversationType.SINGLE) {
                conversationID = ConversationType.exchangeTag(conversationType) +
                        compareIDByDicOrder(sendId, receiver);
            } else {
                conversationID = receiver;
            }
        }

        long timestamp = System.currentTimeMillis();
        // A fresh local id is made for each send. It is sent as the message UUID, which is the key
        // the after-ack strategy completes on, and it is also the callback key below.
        String localId = createUUID();
        int client_type = ClientTypeUtils.type();

        SecretUtils.KEYAndVI keyAndVI = SecretUtils.keyAndVi(properties.getSecret());


        // msg_type is mandatory: requireNonNull throws before anything is built or sent if it is
        // missing.
        MessageTypeInventory2 msg_type = (MessageTypeInventory2) Objects.requireNonNull(params.get("msg_type"));
        // msg_id falls back to an empty string. The other string fields are set as given, and
        // protobuf builders reject null strings, so body, channel_id and product_id must be
        // present.
        ServerClientControl.ChatMessage2.Builder builder = ServerClientControl.ChatMessage2.newBuilder()
                .setMsgID(TextUtils.isEmpty(msg_id) ? "" : msg_id)
                .setContent(content)
                .setSender(sendId)
                .setOption(option)
                .setUUID(localId)
                .setConversationID(conversationID)
                .setClientType(client_type)
                .setConvType(conversationType.ordinal())
                .setType(msg_type.getType())
                .setSubType(sub_type)
                .setMilliTS(timestamp)
                .setCPID(cpid)
                .setUnreadCount(1)
                .setReceiverNum(receiveNum)
                .setChannelID(channelID)
                .setProductID(productID)
                .putAllExt(exchangeStrToMap(extMapStr))
                .putAllIMSExt(exchangeStrToMap(IMSExtMapStr));

        if (receivers != null) {
            builder.addAllReceivers(receivers);
            // Example: three receivers give an unread count of 2, which replaces the default of 1
            // set above.
            builder.setUnreadCount(receivers.size() - 1);
        }

        ServerClientControl.ChatMessage2 chatMessage2 = builder.build();

        // The frame goes out as header, then encoded length, then ciphertext, in that order.
        byte[] header = createHeaderV2(0, 1, 2, 4, true);
        // The serialized protobuf bytes are encrypted with the key and IV derived from the login
        // secret above.
        byte[] aes = AES256_2.encodeNo64WithByte(keyAndVI.key, keyAndVI.vi, chatMessage2.toByteArray());

        sendDataViaByte(header, computeLengthV2(aes.length), aes);

        // Only these content types get a local copy, and only when option is nonzero. Every other
        // type is sent without being stored.
        if (msg_type == MessageTypeInventory2.TEXT ||
                msg_type == MessageTypeInventory2.PIC ||
                msg_type == MessageTypeInventory2.AUDIO ||
                msg_type == MessageTypeInventory2.VIDEO ||
                msg_type == MessageTypeInventory2.POSITION ||
                msg_type == MessageTypeInventory2.FILE ||
                msg_type == MessageTypeInventory2.FACE ||
                msg_type == MessageTypeInventory2.REPLY ||
                msg_type == MessageTypeInventory2.TIP ||
                msg_type == MessageTypeInventory2.COMBINE_TRANSMIT ||
                msg_type == MessageTypeInventory2.CUSTOM) {

            if (option != 0) {
                RXDBQuickGuide.getInstance(RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getContext()).saveSingleMessageV2(chatMessage2);
                // The session is inserted for the conversation id computed above, which may differ
                // from the receiver.
                this.mSessionModule.insertSession(conversationType, conversationID);
            }
        }

        // The callback message is given the original receiver and the raw extend string, and its
        // session id is set separately to the computed conversation id.
        RXIMMessage rximMessage = createMessage(sendId, receiver, content, localId, timestamp, msg_type, extMapStr, conversationType);
        rximMessage.setSessionID(conversationID);
        // The callback runs after the bytes are handed off, keyed by the same local id that was
        // sent as the UUID.
        runCallback(localId, ReceiveImmediateMsgDispatcher.NEED_DELAY, rximMessage, mObserver);

    }

    /**
     * Parses a JSON object string into a flat string map, storing each value as its JSON text. For
     * example, {"a":"x","b":1} maps a to "x" with its quotes kept and b to 1. Null or empty input
     * gives an empty map, and JSON that is not an object throws.
     */
    public Map<String, String> exchangeStrToMap(String ext) {
        if (TextUtils.isEmpty(ext)) {
            return new HashMap<>();
        }
        Map<String, String> resultMap = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(ext).getAsJsonObject().entrySet()) {
            resultMap.put(entry.getKey(), entry.getValue().toString());
        }
        return resultMap;
    }

}
