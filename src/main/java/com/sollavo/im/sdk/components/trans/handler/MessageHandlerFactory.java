/*
 * Static registry that maps integer message types to one shared handler instance each, filled once
 * when the class loads.
 */
package com.sollavo.im.sdk.components.trans.handler;

import android.util.SparseArray;

import com.sollavo.im.sdk.components.trans.entity.MessageType;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.GroupChatMessageHandler;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.ServerReportMessageHandler;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.SingleChatMessageHandler;

public class MessageHandlerFactory {
    /**
     * Keyed by MessageType.getMsgType(); if two types returned the same int, the later put would
     * replace the earlier handler.
     */
    private static final SparseArray<IJXMessageHandler> HANDLERS = new SparseArray<>();

    static {
        HANDLERS.put(MessageType.SINGLE_CHAT.getMsgType(), new SingleChatMessageHandler());
        HANDLERS.put(MessageType.GROUP_CHAT.getMsgType(), new GroupChatMessageHandler());
        HANDLERS.put(MessageType.SERVER_MSG_SENT_STATUS_REPORT.getMsgType(), new ServerReportMessageHandler());
    }

    private MessageHandlerFactory() {

    }

    /**
     * Returns null for any type not registered in the static block, so callers must check before
     * calling execute.
     */
    public static IJXMessageHandler getHandlerByMsgType(int msgType) {
        return HANDLERS.get(msgType);
    }
}
