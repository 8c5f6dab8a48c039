/*
 * Handles the server's connect acknowledgement. It strips the header from the raw frame and parses
 * the body as a ConnectAck2 protobuf. A non-zero code is reported as a failure with the configured
 * server ip and port. Otherwise the server's ping interval is stored as the heartbeat frequency
 * and the next strategy runs. A body that fails to parse only prints the stack trace, so neither
 * the observer nor the next strategy runs.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollavo.im.proto.ServerClientControl;
import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.utils.LG;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class TransReceiveConnAcceptStrategy extends AbsReceiveStrategy {

	public TransReceiveConnAcceptStrategy(ITransStrategy nextStrategy) {
		super(nextStrategy);
	}

	@Override
	public void process(Map<String, Object> currentData, byte[] originData) {
		LG.d(" ---- extra = " + Arrays.toString(originData));
		resolveDataLengthFromHeader(originData, 14);
		byte[] contentBuffer = resolveRawDataToContentV2(originData);
		ServerClientControl.ConnectAck2 ack = null;
		try {
			LG.d(" ---- body = " + Arrays.toString(contentBuffer));
			ack = ServerClientControl.ConnectAck2.parseFrom(contentBuffer);
			int code = ack.getCode();
			// Returning here keeps a rejected connection from changing the heartbeat setting or
			// reaching the next step.
			if (code != 0) {
				LG.d(" ---- accept = " + ack.getContent());
				RXIMEngine.getInstance().getConnectObserver().onConnectFail(RXIMEngine.getInstance().getCurrentSetting().getSocketAddress().getIp(),
						RXIMEngine.getInstance().getCurrentSetting().getSocketAddress().getPort(), code, ack.getContent());
				return;
			}

			int heartBeat = ack.getPingIntervalMilli();
			RXIMEngine.getInstance().getCurrentSetting().setHeartbeatFreq(heartBeat);
			Map<String, Object> contextParams = new HashMap<>();

			ITransStrategy nextStrategy = getNextStrategy();
			// The next step gets an empty map and null bytes, so it must work from engine state
			// alone.
			nextStrategy.process(contextParams, null);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}

	}
}
