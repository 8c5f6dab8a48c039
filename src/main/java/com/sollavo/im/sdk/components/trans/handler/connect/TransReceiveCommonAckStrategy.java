/*
 * A receive step for common acknowledgements that adds no handling of its own and defers entirely
 * to AbsReceiveStrategy.process.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

import java.util.Map;

public class TransReceiveCommonAckStrategy extends AbsReceiveStrategy {

	public TransReceiveCommonAckStrategy(ITransStrategy nextStrategy) {
		super(nextStrategy);
	}

	@Override
	public void process(Map<String, Object> currentData, byte[] originData) {
		super.process(currentData, originData);
	}
}
