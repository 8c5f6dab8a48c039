/*
 * Adds no members, so it differs from RXIMMessage only by its class.
 */
package com.sollavo.im.sdk.components.trans.entity;

public class RXGroupDisbandNoticeMessage extends RXIMMessage{
}
