/*
 * Builds an RXIMMessage from sender, recipient, content, local ID, creation time, type inventory,
 * extension text and conversation type. The shorter overload serves messages that have no server
 * message ID or inbox ID yet; the longer one sets both.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.ConversationType;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.v2.MessageTypeInventory2;

/**
 * 消息包装接口
 */

public interface IMessageDecor {
    RXIMMessage createMessage(String from, String to, String msg, String localid, long createTime,
                              MessageTypeInventory2 inventory,
                              String ext,
                              ConversationType conversationType);

    RXIMMessage createMessage(String from, String to, String msg, String localid, String msgID, long inboxID, long createTime,
                              MessageTypeInventory2 inventory,
                              String ext,
                              ConversationType conversationType);
}
