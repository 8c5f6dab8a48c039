/*
 * A chain step that reads the "session_id" entry from the decoded data map and registers it with
 * the engine's session module, passing null as the second argument; it does not call a next
 * strategy.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.facotory.step.ProcessModuleInventory;
import com.sollavo.im.sdk.facotory.step.SessionModule;

import java.util.Map;

public class TransExtraActionAfterReceiveStrategy extends AbsTransStrategy {

	public TransExtraActionAfterReceiveStrategy(ITransStrategy nextStrategy) {
		super(nextStrategy);
	}

	@Override
	public void process(Map<String, Object> currentData, byte[] originData) {
		// The cast expects a String or null under this key; any other type throws
		// ClassCastException.
		String sessionId = (String) currentData.get("session_id");
		SessionModule module = RXIMEngine.getInstance().catchModule(ProcessModuleInventory.SESSION);
		module.insertSession(sessionId, null);
	}
}
