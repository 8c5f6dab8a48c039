/*
 * Assembles RXIMMessage objects for the strategies. The short overload forwards to the full one
 * with a null message ID and inbox ID 0. For single conversations the session ID is the
 * conversation tag followed by both user IDs in dictionary order, so sender and recipient get the
 * same ID; for any other conversation type the recipient ID is the session ID.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.ConversationType;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.v2.MessageTypeInventory2;

/**
 * 消息包装者
 */

public class MessageDecor implements IMessageDecor {

    @Override
    public RXIMMessage createMessage(String from, String to, String msg, String localid, long createTime, MessageTypeInventory2 inventory, String ext, ConversationType conversationType) {
        return createMessage(from, to, msg, localid, null, 0, createTime, inventory, ext, conversationType);
    }

    @Override
    public RXIMMessage createMessage(String from, String to, String msg, String localid, String msgID, long inboxID, long createTime, MessageTypeInventory2 inventory, String ext, ConversationType conversationType) {
        RXIMMessage message = new RXIMMessage();
        String sessionID;
        // Example: from "u2" to "u1" gives the tag followed by "u1:u2", the same as from "u1" to
        // "u2".
        if (conversationType == ConversationType.SINGLE) {
            sessionID = ConversationType.exchangeTag(conversationType) + AbsTransStrategy.compareIDByDicOrder(from, to);
        } else {
            sessionID = to;
        }
        message.setSessionID(sessionID);
        message.setContent(msg);
        message.setToId(to);
        message.setFromId(from);
        // String.valueOf on a null localid produces the text "null", not a null field.
        message.setLocalId(String.valueOf(localid));
        message.setMsgId(msgID);
        message.setInboxID(inboxID);
        message.setTimestamp(createTime);
        message.setMsgType(inventory);
        // inventory must not be null, since getAdditionalType is called on it.
        message.setSubType(inventory.getAdditionalType());
        message.setExt(ext);
        message.setSessionType(conversationType);
        return message;
    }
}
