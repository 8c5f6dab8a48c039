/*
 * Receives an event message together with the StickyEvent it is tied to.
 */
package com.sollavo.im.sdk.components.trans;

import com.sollavo.im.sdk.components.trans.entity.RXIMEventMessage;
import com.sollavo.im.sdk.components.trans.entity.StickyEvent;

public interface IRXReceiveStickyObserver {
    void onReceive(StickyEvent stickyEvent, RXIMEventMessage message);
}
