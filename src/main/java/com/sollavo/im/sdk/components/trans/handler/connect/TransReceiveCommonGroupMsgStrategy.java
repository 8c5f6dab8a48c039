/*
 * A receive step for common group messages that only runs the inherited resolveRawDataToContent on
 * the raw frame and does nothing further.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

import java.util.Map;

public class TransReceiveCommonGroupMsgStrategy extends AbsReceiveStrategy {

	public TransReceiveCommonGroupMsgStrategy(ITransStrategy nextStrategy) {
		super(nextStrategy);
	}

	@Override
	public void process(Map<String, Object> currentData, byte[] originData) {
		resolveRawDataToContent(originData);
	}
}
