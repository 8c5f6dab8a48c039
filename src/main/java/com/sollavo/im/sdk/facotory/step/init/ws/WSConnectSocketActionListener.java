/*
 * Adds nothing to ConnectSocketActionListener; RXWSClient uses it for connection events.
 */
package com.sollavo.im.sdk.facotory.step.init.ws;

import com.sollavo.im.sdk.facotory.step.init.ConnectSocketActionListener;

public class WSConnectSocketActionListener extends ConnectSocketActionListener {
}
