/*
 * Holds a callback interface that reports either data or an error message with a throwable, each
 * tagged with a log ID.
 */
package com.sollavo.im.sdk.utils.net;

public class ResponseCallback {
    public interface OnCallback<T> {

        void onSuccess(int logId, T data);
        void onFailure(int logId, String errMsg, final Throwable t);

    }
}
