/*
 * A receive step for group invitations that only runs the inherited resolveRawDataToContent on the
 * raw frame; no next strategy runs.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

import java.util.Map;

public class TransReceiveGroupInvitedStrategy extends AbsReceiveStrategy {

	public TransReceiveGroupInvitedStrategy(ITransStrategy nextStrategy) {
		super(nextStrategy);
	}

	@Override
	public void process(Map<String, Object> currentData, byte[] originData) {
		resolveRawDataToContent(originData);
	}
}
