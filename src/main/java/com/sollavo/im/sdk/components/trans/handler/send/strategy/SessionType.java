/*
 * Plain enum of nine constants with no fields or methods.
 */
package com.sollavo.im.sdk.components.trans.handler.send.strategy;

public enum SessionType {

    CREATE_GROUP,

    GROUP_DISBAND,

    FETCH_INFO,

    UPDATE_INFO,

    INITIATIVE_JOIN,

    INVITE_JOIN,

    QUIT,

    KICK,

    MESSAGE_GET,
}
