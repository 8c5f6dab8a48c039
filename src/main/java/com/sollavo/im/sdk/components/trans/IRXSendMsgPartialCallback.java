/*
 * Runs callback wiring for a message keyed by signId and topic, given an IRXSendingObserver.
 */
package com.sollavo.im.sdk.components.trans;

import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;

public interface IRXSendMsgPartialCallback<T> {
    public void runCallback(String signId, int topic, RXIMMessage message, IRXSendingObserver<T> back);
}
