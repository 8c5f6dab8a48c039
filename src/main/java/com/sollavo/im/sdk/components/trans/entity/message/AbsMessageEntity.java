/*
 * Empty abstract base that message payload entities extend to share a type.
 */
package com.sollavo.im.sdk.components.trans.entity.message;

public abstract class AbsMessageEntity {
}
