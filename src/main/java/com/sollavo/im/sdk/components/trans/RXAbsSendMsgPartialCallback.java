/*
 * Wires callbacks for an outgoing message in a fixed order. A subclass hook runs first, then a
 * SendingTaskListener is registered under signId, and then the start is dispatched.
 */
package com.sollavo.im.sdk.components.trans;

import android.os.Handler;
import android.os.Looper;

import com.sollavo.im.sdk.components.trans.entity.BaseMessage;
import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.components.trans.handler.connect.ReceiveImmediateMsgDispatcher;

public abstract class RXAbsSendMsgPartialCallback implements IRXSendMsgPartialCallback {

    @Override
    public void runCallback(String signId, int topic, RXIMMessage message, IRXSendingObserver back) {

        beforeAddCallback(signId, message, back);

        // A Handler on the main looper, handed to the listener along with the observer and the
        // topic.
        Handler handler = new Handler(Looper.getMainLooper());
        ReceiveImmediateMsgDispatcher.SendingTaskListener listener = new ReceiveImmediateMsgDispatcher.SendingTaskListener(signId,
                back, handler, topic);
        ReceiveImmediateMsgDispatcher.addCallbacks(signId, listener);
        // This runs after addCallbacks, so the start notification follows registration under the
        // same signId.
        ReceiveImmediateMsgDispatcher.dispatchObserverStart(signId, message);
    }

    protected abstract void beforeAddCallback(String uuid, RXIMMessage message, IRXSendingObserver<? extends BaseMessage> observer);
}
