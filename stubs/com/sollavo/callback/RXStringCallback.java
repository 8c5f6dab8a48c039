package com.sollavo.callback;

/** Stand-in for the account SDK (not the real SDK): a call that answers with a string. */
public interface RXStringCallback {
    void onSuccess(String data);

    void onFailed(int code, String message, String traceId);
}
