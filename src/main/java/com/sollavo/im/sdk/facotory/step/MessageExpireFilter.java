/*
 * Post-processes a batch of messages by checking it against every session stored in the local
 * database, which is found through the engine's current context.
 */
package com.sollavo.im.sdk.facotory.step;

import android.text.TextUtils;

import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.components.core.db.action.RXDBQuickGuide;
import com.sollavo.im.sdk.components.trans.entity.RXIMMessage;
import com.sollavo.im.sdk.components.trans.entity.RXSessionEntity;
import com.sollavo.im.sdk.utils.local.message.AbsExtraAction;

import java.util.ArrayList;
import java.util.List;

public class MessageExpireFilter extends AbsExtraAction {

    // Drops messages not newer than their session's creation timestamp
    @Override
    public List<RXIMMessage> moreActionsOnMessage(List<RXIMMessage> messages) {
        // Removals go to this copy while the loops iterate the original list, which avoids a
        // ConcurrentModificationException and leaves the caller's list unchanged.
        List<RXIMMessage> messagesTmp = new ArrayList<>(messages);
        List<RXSessionEntity> sessionAll = RXDBQuickGuide.getInstance(RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getContext()).queryAllSessions();
        for (RXSessionEntity rxSessionEntity : sessionAll) {
            String sessionID = rxSessionEntity.getSessionID();
            long delTime = rxSessionEntity.getCreateTimestamp();
            for (RXIMMessage rximMessage : messages) {
                // Example: a session created at 1000 drops its messages stamped 1000 or earlier
                // and keeps one stamped 1001; messages whose session is not stored are never
                // removed.
                if (TextUtils.equals(sessionID, rximMessage.getSessionID()) && rximMessage.getTimestamp() <= delTime) {
                    messagesTmp.remove(rximMessage);
                }
            }
        }
        return messagesTmp;
    }
}
