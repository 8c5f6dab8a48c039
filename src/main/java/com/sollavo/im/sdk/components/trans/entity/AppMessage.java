package com.sollavo.im.sdk.components.trans.entity;

/**
 * A message handed to the v1 message handlers.
 */
public class AppMessage {
}
