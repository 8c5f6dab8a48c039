/*
 * Removes messages that share an inbox ID from a list, then optionally passes the result to an
 * AbsExtraAction, whose returned list becomes the result.
 */
package com.sollavo.im.sdk.utils.local.message;

import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.utils.local.ListUtils;

import java.util.List;

public class AllMessagesComposer {
    public static List<RXIMMessage> removeDuplicates(List<RXIMMessage> messages, AbsExtraAction extraAction) {
        ListUtils.removeDuplicates(messages, new ListUtils.Condition<RXIMMessage>() {
            @Override
            public boolean fitWhichCondition(RXIMMessage element, RXIMMessage compareObj) {
                return element.getInboxID() == compareObj.getInboxID();
            }
        });
        // With a null extraAction the step is skipped, and the same list object that was passed in
        // is returned after deduplication.
        if (extraAction != null) {
            messages = extraAction.moreActionsOnMessage(messages);
        }
        return messages;
    }
}
