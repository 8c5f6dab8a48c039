/*
 * Sending observer: onStart when a message begins, and complete with a status code.
 */
package com.sollavo.im.sdk.components.trans;

public interface IRXSendingObserver<T> {
    void onStart(T message);
    void complete(int statusCode, T message);
}
