/*
 * Maps incoming frame kinds to handling strategies. A static block fills HANDLERS2 once with one
 * strategy, or chain of next strategies, per MessageType2, keyed as first element, underscore,
 * second element. getStrategy builds its key from type plus
 * DataUtils.INT.setHighAndLow(commandStack, commandID), so a lookup hits only when that value
 * equals the MessageType2's second element. Known keys return the same instance each call, shared
 * by all frames; unknown keys get a new TransReceiveOtherStrategy.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

import android.util.SparseArray;

import com.sollavo.im.sdk.components.trans.entity.MessageType2;
import com.sollavo.im.sdk.components.trans.handler.connect.v2.TransReceiveConnClientDisStrategy;
import com.sollavo.im.sdk.components.trans.handler.connect.v2.TransReceiveConnServerDisStrategy;
import com.sollavo.im.sdk.components.trans.handler.connect.v2.TransReceiveSendAckStrategyV2;
import com.sollavo.im.sdk.components.trans.handler.connect.v2.TransReceiveSendAfterAckStrategyV2;
import com.sollavo.im.sdk.components.trans.handler.connect.v2.TransReceiveSyncHistoryMsgStrategyV2;
import com.sollavo.im.sdk.components.trans.handler.connect.v2.TransReceiveSyncMsgStrategyV2;
import com.sollavo.im.sdk.utils.local.DataUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * 接收策略的工厂
 */

public class ReceiveInventoryFactory {

    /**
     * Static-only class; it is never instantiated.
     */
    private ReceiveInventoryFactory() {
    }


    /**
     * Created empty and, being private, filled nowhere, so the deprecated getStrategy always
     * returns a new TransReceiveOtherStrategy.
     */
    @Deprecated
    private static final SparseArray<ITransStrategy> HANDLERS;
    private static final Map<String, ITransStrategy> HANDLERS2;
    static {
        HANDLERS = new SparseArray<>();
        HANDLERS2 = new HashMap<>();

        //登录返回
        ITransStrategy transReceiveConnAcceptStrategy = new TransHeartBeatsStrategy(null);
        // The connect-accept handler has TransHeartBeatsStrategy as its next strategy.
        HANDLERS2.put(generateKey(MessageType2.CONNECT_ACCEPT), new TransReceiveConnAcceptStrategy(transReceiveConnAcceptStrategy));

        //客户端应用注销
        HANDLERS2.put(generateKey(MessageType2.CONNECT_CLIENT_DISCONNECTED), new TransReceiveConnClientDisStrategy(null));

        //服务器注销
        HANDLERS2.put(generateKey(MessageType2.CONNECT_SERVER_DISCONNECTED), new TransReceiveConnServerDisStrategy(null));


        //心跳
        HANDLERS2.put(generateKey(MessageType2.HEARTBEAT), new TransReceiveConnHeartBeatsStrategy(null));

        //送达，即发送过去的消息，服务器返回给了我们
        ITransStrategy transReceiveSendAckStrategy = new TransReceiveSendAckStrategyV2(new TransReceiveSendAfterAckStrategyV2(null));
        // Ack frames go first to the ack strategy, which holds the after-ack strategy as its next
        // step.
        HANDLERS2.put(generateKey(MessageType2.SEND_ACK), transReceiveSendAckStrategy);

        //同步消息
        HANDLERS2.put(generateKey(MessageType2.SYNC_MESSAGE), new TransReceiveSyncMsgStrategyV2(null));

        //同步历史消息
        HANDLERS2.put(generateKey(MessageType2.SYNC_HISTORY_MESSAGE), new TransReceiveSyncHistoryMsgStrategyV2(null));

        //接受消息
        HANDLERS2.put(generateKey(MessageType2.CHAT), new TransReceiveMsgStrategy(new TransSendAfterReceiveStrategy(new TransExtraActionAfterReceiveStrategy(null))));

        //对群会话
        HANDLERS2.put(generateKey(MessageType2.EVENT_OF_GROUP_CONVERSATION), new TransReceiveEventOfGroupSessionStrategy(null));

        //对单会话
        HANDLERS2.put(generateKey(MessageType2.EVENT_OF_USER_CONVERSATION), new TransReceiveEventOfUserSessionStrategy(null));

        // Collection events get a single strategy with no next step.
        HANDLERS2.put(generateKey(MessageType2.EVENT_OF_COLLECTION), new TransReceiveEventCollectionStrategy(null));
    }

    /**
     * Elements 2 and 5 give the key "2_5".
     */
    private static String generateKey(MessageType2 messageType2) {
        return messageType2.getMessageType()[0] + "_" + messageType2.getMessageType()[1];
    }

    @Deprecated
    public static ITransStrategy getStrategy(int type, int command_stack) {
        int code = DataUtils.INT.setHighAndLow(type, command_stack);
        ITransStrategy strategy = HANDLERS.get(code);
        strategy = strategy == null ? new TransReceiveOtherStrategy(null) : strategy;
        return strategy;
    }

    /**
     * commandID is a long, and the combined command value follows the underscore in the key.
     */
    public static ITransStrategy getStrategy(int type, int commandStack, long commandID) {
        String key = type + "_" + DataUtils.INT.setHighAndLow(commandStack, commandID);
        ITransStrategy strategy = HANDLERS2.get(key);

        return strategy == null ? new TransReceiveOtherStrategy(null) : strategy;
    }


}
