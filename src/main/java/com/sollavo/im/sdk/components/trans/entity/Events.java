/*
 * String keys naming the group and single-chat message events.
 */
package com.sollavo.im.sdk.components.trans.entity;

public class Events {

    public static final String CHAT_GROUP_MESSAGE = "chat_group_message";
    public static final String CHAT_SINGLE_MESSAGE = "chat_single_message";

}
