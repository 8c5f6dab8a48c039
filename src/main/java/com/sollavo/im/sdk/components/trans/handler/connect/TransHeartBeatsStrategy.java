/*
 * Builds a heartbeat frame and gives it to the engine to start heartbeats. The frame is a V2
 * header, then a length field for the payload, then the current time in seconds as the payload.
 * The listener it registers treats every received packet as a server heartbeat.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.components.startup.easy.connection.heartbeat.HeartManager;
import com.sollavo.im.sdk.components.trans.entity.OriginReadData;
import com.sollavo.im.sdk.utils.local.ArrayCopyUtils;
import com.sollavo.im.sdk.utils.local.DataUtils;

import java.util.Map;

public class TransHeartBeatsStrategy extends AbsTransStrategy {

	public TransHeartBeatsStrategy(ITransStrategy nextStrategy) {
		super(nextStrategy);
	}

	@Override
	public void process(Map<String, Object> currentData, byte[] originData) {
		byte[] headerActionBytes = createHeaderV2(0, 1, 1, 1, false);

		// Milliseconds are cut to whole seconds, e.g. 1700000123456 becomes 1700000123.
		long time = System.currentTimeMillis() / 1000L;

		// The length comes from the size of the encoded long, so it matches the payload bytes
		// built on the next line.
		byte[] contentLengthBytes = computeLengthV2(DataUtils.LONG.longToByteArray(time).length);

		byte[] contentBytes = DataUtils.LONG.longToByteArray(time);

		// The parts are joined in header, length, content order.
		byte[] heartBeatBytes = ArrayCopyUtils.compute(
				ArrayCopyUtils.compute(headerActionBytes, contentLengthBytes), contentBytes);

		RXIMEngine.getInstance().startHeartBeat(heartBeatBytes, new HeartManager.HeartbeatListener() {
			@Override
			public boolean isServerHeartbeat(OriginReadData originReadData) {
				return true;
			}
		});
	}
}
