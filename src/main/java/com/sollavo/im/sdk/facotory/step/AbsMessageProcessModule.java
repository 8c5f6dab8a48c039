/*
 * Collapses a message list to one entry per message ID, ordered by ascending inbox ID: the list is
 * first filtered through AllMessagesComposer.removeDuplicates with a MessageExpireFilter, then
 * folded by ID in first-seen order, then sorted.
 */
package com.sollavo.im.sdk.facotory.step;

import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.config.IRXModuleArgsMarker;
import com.sollavo.im.sdk.utils.local.message.AllMessagesComposer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Process Module of Message
 */
public abstract class AbsMessageProcessModule<T extends IRXModuleArgsMarker> extends AbsProcessModule<T>
		implements IRXProcessModule<T> {

	public List<RXIMMessage> resetDuplicatesMessageState(List<RXIMMessage> sourceList) {
		List<RXIMMessage> sourceCpy = AllMessagesComposer.removeDuplicates(sourceList, new MessageExpireFilter());
		Map<String, RXIMMessage> _map = new LinkedHashMap<>();
		for (RXIMMessage itm : sourceCpy) {
			String msgID = itm.getMsgId();
			if (_map.containsKey(msgID)) {
				final RXIMMessage originCached = _map.get(msgID);
				// A later copy with a higher type number overwrites the kept object's inbox ID,
				// type and content in place; e.g. types 1 then 3 leave the first object with type
				// 3, while 3 then 1 drops the second copy.
				if (originCached != null && itm.getMsgType().getTypeNumber() > originCached.getMsgType().getTypeNumber()) {
					originCached.setInboxID(itm.getInboxID());
					originCached.setMsgType(itm.getMsgType());
					originCached.setContent(itm.getContent());
					_map.put(msgID, originCached);
				}
				// 否则丢弃
				continue;
			}
			_map.put(msgID, itm);
		}
		List<RXIMMessage> result = new ArrayList<>(_map.values());
		Collections.sort(result, new Comparator<RXIMMessage>() {
			@Override
			public int compare(RXIMMessage o1, RXIMMessage o2) {
				return Long.compare(o1.getInboxID(), o2.getInboxID());
			}
		});
		return result;
	}

}
