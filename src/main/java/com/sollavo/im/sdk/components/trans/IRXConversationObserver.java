/*
 * Receives incoming RXIMMessage objects together with the ConversationType they belong to.
 */
package com.sollavo.im.sdk.components.trans;

import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.components.trans.handler.send.strategy.ConversationType;

public interface IRXConversationObserver {
    void onReceive(ConversationType conversationType, RXIMMessage message);
}
