/*
 * Handles per-user session events. The event type picks a StickyEvent, and pinning, muting and the
 * two ext kinds are written to the local session through RXDBQuickGuide. Every event, mapped or
 * not, is then passed to the sticky observer. MESSAGE_SET_TOP_USER and USER_OPTION have map
 * entries but no database update.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

import android.content.Context;

import com.sollavo.im.proto.ServerClientControl;
import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.components.core.db.action.RXDBQuickGuide;
import com.sollavo.im.sdk.components.trans.entity.RXIMEventMessage;
import com.sollavo.im.sdk.components.trans.entity.StickyEvent;

import java.util.HashMap;
import java.util.Map;

public class TransReceiveEventOfUserSessionStrategy extends AbsTransReceiveEventStrategy {

	private static final Map<Integer, StickyEvent> EVENT_MAP = new HashMap<>();

	static {
		EVENT_MAP.put(1, StickyEvent.SESSION_SET_TOP);
		EVENT_MAP.put(4, StickyEvent.MESSAGE_SET_TOP_USER);
		EVENT_MAP.put(2, StickyEvent.SESSION_SET_SILENT);
		EVENT_MAP.put(8, StickyEvent.USER_EXT);
		EVENT_MAP.put(16, StickyEvent.USER_IMS_EXT);
		EVENT_MAP.put(32, StickyEvent.USER_OPTION);
	}

	public TransReceiveEventOfUserSessionStrategy(ITransStrategy nextStrategy) {
		super(nextStrategy);
	}

	@Override
	protected void onDispatchEventMessage(ServerClientControl.EventMessage eventMessage, RXIMEventMessage rximEventMessage) {
		ServerClientControl.EventBody content = eventMessage.getEventData();
		// The type is boxed as a Long and narrowed to int to match the Integer keys; an unlisted
		// type such as 64 gives null.
		StickyEvent event = EVENT_MAP.get(Long.valueOf(content.getEvType()).intValue());
		Context context = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getContext();
		if (event == StickyEvent.SESSION_SET_TOP) {
			String sessionID = rximEventMessage.getSessionID();
			// Pinned state is derived from the top time: any value above zero pins, and zero or
			// below unpins; e.g. topTime 0 writes false.
			RXDBQuickGuide.getInstance(context).updateSessionTop(sessionID, rximEventMessage.getTopTime() > 0);
		} else if (event == StickyEvent.SESSION_SET_SILENT) {
			String sessionID = rximEventMessage.getSessionID();
			RXDBQuickGuide.getInstance(context).updateSessionSilent(sessionID, rximEventMessage.isSilent());
		} else if (event == StickyEvent.USER_EXT || event == StickyEvent.USER_IMS_EXT) {
			String sessionID = rximEventMessage.getSessionID();
			RXDBQuickGuide.getInstance(context).updateSessionUserExt(sessionID, rximEventMessage.getExt(), rximEventMessage.getIms_ext());
		}
		// Unmapped types are still delivered, tagged UNCAUGHT_EVENT.
		StickyEvent tag = event == null ? StickyEvent.UNCAUGHT_EVENT : event;
		mStickyObserver.onReceive(tag, rximEventMessage);
	}

}
