/*
 * Template for message handlers: execute forwards the AppMessage straight to action, so subclasses
 * implement only action.
 */
package com.sollavo.im.sdk.components.trans.handler.send.strategy;

import com.sollavo.im.sdk.components.trans.entity.AppMessage;
import com.sollavo.im.sdk.components.trans.handler.IJXMessageHandler;

public abstract class AbstractMessageHandler implements IJXMessageHandler {

    @Override
    public void execute(AppMessage message) {
        action(message);
    }

    protected abstract void action(AppMessage message);
}
