/*
 * Marker subtype of IRXSendingObserver that adds no methods of its own.
 */
package com.sollavo.im.sdk.components.trans;

public interface IRXProcessObserver<T> extends IRXSendingObserver<T> {
}
