/*
 * Converts between three forms of a conversation kind: the wire integer, which is the enum
 * ordinal; a tag string such as "$2$" embedded in receiver and session ids; and the enum itself.
 * It also builds one-to-one session ids from the "$1$" tag plus the logged-in user id combined
 * with the peer id by compareIDByDicOrder.
 */
package com.sollavo.im.sdk.components.trans.handler.send.strategy;

import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.components.trans.handler.connect.AbsTransStrategy;

/**
 * The constant order is part of the wire format, because ordinals 0 to 4 are sent as convType.
 * Reordering or inserting a constant changes every encoded type.
 */
public enum ConversationType {
    UNKNOWN,
    SINGLE,
    GROUP,
    CUSTOM_SINGLE,
    CHANNEL;


    /**
     * Any number that matches none of the four named kinds, including 0, falls back to UNKNOWN.
     */
    public static ConversationType exchangeConversation(int type) {
        if (type == SINGLE.ordinal()) {
            return SINGLE;
        } else {
            if (type == GROUP.ordinal()) {
                return GROUP;
            } else if (type == CHANNEL.ordinal()) {
                return CHANNEL;
            } else if (type == CUSTOM_SINGLE.ordinal()) {
                return CUSTOM_SINGLE;
            }
        }
        return UNKNOWN;
    }

    public static String exchangeTag(int type) {
        ConversationType conversationType = exchangeConversation(type);
        return exchangeTag(conversationType);
    }

    public static String exchangeTag(ConversationType type) {
        if (type == SINGLE) {
            return "$1$";
        } else if (type == GROUP) {
            return "$2$";
        } else if (type == CUSTOM_SINGLE) {
            return "$3$";
        } else if (type == CHANNEL) {
            return "$4$";
        } else {
            // UNKNOWN gets the empty tag, so concatenating it leaves an id with no prefix.
            return "";
        }
    }

    /**
     * Unlike exchangeType, a string with no tag counts as SINGLE rather than UNKNOWN, and "$1$" is
     * never tested. A null receiver throws.
     */
    public static ConversationType exchangeTypeFromReceiver(String receiver) {
        if (receiver.contains("$2$")) {
            return GROUP;
        } else if (receiver.contains("$3$")) {
            return CUSTOM_SINGLE;
        } else if (receiver.contains("$4$")) {
            return CHANNEL;
        } else {
            return SINGLE;
        }
    }

    /**
     * Only the single-chat tag is stripped before splitting on colons. For example, "$1$a:b" gives
     * ["a", "b"].
     */
    public static String[] exchangeSenderAndReceiver(String receiver) {
        receiver = receiver.replace("$1$", "");
        return receiver.split(":");
    }

    /**
     * Tags are tested in the order 1 to 4, so a string holding several tags takes the first match
     * in that order.
     */
    public static ConversationType exchangeType(String receiver) {
        if (receiver.contains("$1$")) {
            return SINGLE;
        } else if (receiver.contains("$2$")) {
            return GROUP;
        } else if (receiver.contains("$3$")) {
            return CUSTOM_SINGLE;
        } else if (receiver.contains("$4$")) {
            return CHANNEL;
        } else {
            return UNKNOWN;
        }
    }

    public static int exchangeTypeToInt(String receiver) {
        ConversationType type = exchangeType(receiver);
        return type.ordinal();
    }

    public static int exchangeInt(ConversationType type) {
        return type.ordinal();
    }


    /**
     * The logged-in user id is read from the current settings, so the engine must be configured.
     * The result is "$1$" followed by the output of compareIDByDicOrder.
     */
    public static String createSingleSessionID(String openId) {
        String open_id = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs().getUserID();

        String s = AbsTransStrategy.compareIDByDicOrder(open_id, openId);
        return ConversationType.exchangeTag(SINGLE) + s;
    }
}
