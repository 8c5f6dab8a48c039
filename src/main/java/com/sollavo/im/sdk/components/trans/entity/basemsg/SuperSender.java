/*
 * Empty concrete sender, usable wherever an ISender instance is required.
 */
package com.sollavo.im.sdk.components.trans.entity.basemsg;

public class SuperSender implements ISender {
}
