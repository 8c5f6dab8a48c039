/*
 * Handles group session events. The event type picks a StickyEvent. Member additions and removals,
 * a creator change and nickname changes first update the local session record through
 * RXDBQuickGuide. Then every event, mapped or not, goes to the sticky observer. Member changes
 * read the stored session, rebuild its member list from the protobuf members and write it back as
 * JSON with the inherited gson.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

import android.content.Context;

import com.sollavo.im.proto.ServerClientControl;
import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.components.core.db.action.RXDBQuickGuide;
import com.sollavo.im.sdk.components.trans.entity.RXIMEventMessage;
import com.sollavo.im.sdk.components.trans.entity.RXSessionEntity;
import com.sollavo.im.sdk.components.trans.entity.StickyEvent;
import com.sollavo.im.sdk.utils.net.entity.ConversationInfoResponseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransReceiveEventOfGroupSessionStrategy extends AbsTransReceiveEventStrategy {

	/**
	 * Keys are single powers of two from 1 to 4096, and lookup is by exact value, so a type
	 * carrying two flags, e.g. 3, finds no entry and is reported as UNCAUGHT_EVENT.
	 */
	private static final Map<Integer, StickyEvent> EVENT_MAP = new HashMap<>();

	static {
		EVENT_MAP.put(128, StickyEvent.SESSION_CREATE);
		EVENT_MAP.put(1, StickyEvent.MESSAGE_SET_TOP_GROUP);
		EVENT_MAP.put(2, StickyEvent.CHANGE_MANAGER);
		EVENT_MAP.put(4, StickyEvent.SESSION_EXT);
		EVENT_MAP.put(8, StickyEvent.SESSION_IMS_EXT);
		EVENT_MAP.put(16, StickyEvent.SESSION_OPTION);
		EVENT_MAP.put(32, StickyEvent.UPDATE_CREATOR);
		EVENT_MAP.put(64, StickyEvent.SESSION_MEMBERS_CHANGED_ADD);
		EVENT_MAP.put(512, StickyEvent.SESSION_MEMBERS_CHANGED_DEL);
		EVENT_MAP.put(256, StickyEvent.SESSION_UPDATE_NICKNAME);
		EVENT_MAP.put(1024, StickyEvent.SESSION_UPDATE_GROUP_NAME);
		EVENT_MAP.put(2048, StickyEvent.SESSION_UPDATE_GROUP_DESC);
		EVENT_MAP.put(4096, StickyEvent.SESSION_GROUP_DISBAND);
	}

	public TransReceiveEventOfGroupSessionStrategy(ITransStrategy nextStrategy) {
		super(nextStrategy);
	}

	@Override
	protected void onDispatchEventMessage(ServerClientControl.EventMessage eventMessage, RXIMEventMessage rximEventMessage) {
		ServerClientControl.EventBody content = eventMessage.getEventData();
		Integer key = Long.valueOf(content.getEvType()).intValue();
		StickyEvent event = EVENT_MAP.get(key);
		// The engine's Android context is needed for every RXDBQuickGuide call below.
		Context context = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getContext();
		if (event == StickyEvent.SESSION_MEMBERS_CHANGED_ADD) {
			updateSessionMembers(context, rximEventMessage.getSessionID(), content.getMembersList(), true);
		} else if (event == StickyEvent.SESSION_MEMBERS_CHANGED_DEL) {
			updateSessionMembers(context, rximEventMessage.getSessionID(), content.getMembersList(), false);
		} else if (event == StickyEvent.UPDATE_CREATOR) {
			String sessionID = rximEventMessage.getSessionID();
			List<ServerClientControl.ConvMemberSimpleInfo> members = content.getMembersList();
			// Only the first member is read as the new creator, so this branch expects at least
			// one member; an empty list makes get(0) throw IndexOutOfBoundsException.
			RXDBQuickGuide.getInstance(context).updateSessionCreator(sessionID, members.get(0).getUserId());
		} else if (event == StickyEvent.SESSION_UPDATE_NICKNAME) {
			String sessionID = rximEventMessage.getSessionID();
			// Nicknames come from the converted RXIMEventMessage members, not the protobuf list,
			// with one database update per member.
			List<RXIMEventMessage.EventMembersEntity> members = rximEventMessage.getMembersEntities();
			for (RXIMEventMessage.EventMembersEntity entity : members) {
				RXDBQuickGuide.getInstance(context).updateSessionNickname(sessionID, entity.getUserID(), entity.getUserName());
			}
		}
		// The observer is called after any database update above has been issued, for mapped and
		// unmapped types alike.
		StickyEvent tag = event == null ? StickyEvent.UNCAUGHT_EVENT : event;
		mStickyObserver.onReceive(tag, rximEventMessage);
	}

	/**
	 * 群聊要同步群成的的增减到本地
	 *
	 * @param context
	 * @param sessionID   session 的ID
	 * @param convMembers 成员的增减状态
	 * @param isAdded     true或是false
	 */
	private void updateSessionMembers(Context context, String sessionID, List<ServerClientControl.ConvMemberSimpleInfo> convMembers, boolean isAdded) {
		// With no local session there is nothing to update, but the event still reaches the
		// observer afterwards.
		RXSessionEntity entity = RXDBQuickGuide.getInstance(context).querySessionBySID(sessionID);
		if (entity == null) {
			return;
		}
		List<ConversationInfoResponseEntity.Members> members = entity.getMembers();
		if (null == members) {
			// A session stored without members starts from an empty list, so additions still work
			// and removals change nothing.
			members = new ArrayList<>();
		}
		List<String> adds = new ArrayList<>();
		List<ConversationInfoResponseEntity.Members> temp = new ArrayList<>();
		// Each protobuf member becomes both an id in adds, used for removal, and a new Members
		// entry with identity 3, used for addition.
		if (convMembers != null && convMembers.size() > 0) {
			for (ServerClientControl.ConvMemberSimpleInfo info : convMembers) {
				adds.add(info.getUserId());
				ConversationInfoResponseEntity.Members tempMember = new ConversationInfoResponseEntity.Members();
				tempMember.setUser_id(info.getUserId());
				tempMember.setIdentity(3);
				tempMember.setNickname(info.getUserName());
				tempMember.setJoin_milli_ts(info.getJoinMilliTS());
				temp.add(tempMember);
			}
		}

		// Removal loops over this copy, because removing from the list being looped over would
		// throw ConcurrentModificationException.
		List<ConversationInfoResponseEntity.Members> copy = new ArrayList<>(members);
		if (isAdded) {
			// Entries are appended without checking existing ids, so a member already stored ends
			// up listed twice.
			members.addAll(temp);
		} else {
			for (ConversationInfoResponseEntity.Members member : copy) {
				// Members are matched by user id; e.g. stored [a, b, c] with event members [b]
				// leaves [a, c].
				if (adds.indexOf(member.getUser_id()) > -1) {
					members.remove(member);
				}
			}
		}
		// The whole list is serialised and written back, replacing the stored members.
		RXDBQuickGuide.getInstance(context).updateSessionMembers(sessionID, gson.toJson(members));
	}
}
