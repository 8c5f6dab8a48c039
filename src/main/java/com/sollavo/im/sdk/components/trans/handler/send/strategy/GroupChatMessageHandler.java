/*
 * Handler whose action only logs the received AppMessage at warning level after a fixed prefix.
 */
package com.sollavo.im.sdk.components.trans.handler.send.strategy;

import com.sollavo.im.sdk.components.trans.entity.AppMessage;
import com.sollavo.im.sdk.utils.LG;

public class GroupChatMessageHandler extends AbstractMessageHandler {

    @Override
    protected void action(AppMessage message) {
        LG.w("收到群聊消息，message=" + message);
    }
}
