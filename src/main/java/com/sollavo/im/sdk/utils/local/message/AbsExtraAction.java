/*
 * Extension point that receives a message list and returns the list to use in its place.
 */
package com.sollavo.im.sdk.utils.local.message;

import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;

import java.util.List;

/**
 * 消息追加动作执行类
 */
public abstract class AbsExtraAction {
    public abstract List<RXIMMessage> moreActionsOnMessage(List<RXIMMessage> messages);
}
