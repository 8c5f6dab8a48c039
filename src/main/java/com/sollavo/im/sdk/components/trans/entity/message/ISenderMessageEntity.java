/*
 * Marker interface with no methods that the Sender message payload classes implement.
 */
package com.sollavo.im.sdk.components.trans.entity.message;

public interface ISenderMessageEntity {
}
