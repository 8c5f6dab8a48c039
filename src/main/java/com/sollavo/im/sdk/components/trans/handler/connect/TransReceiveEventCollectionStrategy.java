/*
 * Maps the type field of a collection event to a StickyEvent and passes it, with the already built
 * RXIMEventMessage, to the inherited sticky observer. Types 1 and 2 mean add and delete; any other
 * type is reported as UNCAUGHT_EVENT.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

import com.sollavo.im.proto.ServerClientControl;
import com.sollavo.im.sdk.components.trans.entity.RXIMEventMessage;
import com.sollavo.im.sdk.components.trans.entity.StickyEvent;

import java.util.HashMap;
import java.util.Map;

public class TransReceiveEventCollectionStrategy extends AbsTransReceiveEventStrategy {

    private static final Map<Integer, StickyEvent> EVENT_MAP = new HashMap<>();

    static {
        EVENT_MAP.put(1, StickyEvent.COLLECTION_ADD);
        EVENT_MAP.put(2, StickyEvent.COLLECTION_DELETE);
    }

    public TransReceiveEventCollectionStrategy(ITransStrategy nextStrategy) {
        super(nextStrategy);
    }

    @Override
    protected void onDispatchEventMessage(ServerClientControl.EventMessage eventMessage, RXIMEventMessage rximEventMessage) {
        ServerClientControl.EventBody content = eventMessage.getEventData();
        // The type is boxed as a Long and narrowed with intValue so it matches the Integer keys;
        // e.g. 2 gives COLLECTION_DELETE and 7 gives null.
        StickyEvent event = EVENT_MAP.get(Long.valueOf(content.getEvType()).intValue());
        StickyEvent tag = event == null ? StickyEvent.UNCAUGHT_EVENT : event;
        mStickyObserver.onReceive(tag, rximEventMessage);
    }

}
