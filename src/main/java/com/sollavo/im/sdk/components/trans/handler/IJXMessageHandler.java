/*
 * Single-method handler contract; MessageHandlerFactory keeps one shared instance per message
 * type.
 */
package com.sollavo.im.sdk.components.trans.handler;

import com.sollavo.im.sdk.components.trans.entity.AppMessage;

public interface IJXMessageHandler {
    void execute(AppMessage message);
}
