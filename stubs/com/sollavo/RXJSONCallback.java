package com.sollavo;

import com.sollavo.error.RXException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the account SDK (not the real SDK): the answer of one call. An error becomes a
 * failure with code -1 unless onError is overridden.
 */
public interface RXJSONCallback {
    void onSuccess(JSONObject json);

    void onFailed(JSONObject json);

    default void onError(RXException e) {
        try {
            onFailed(new JSONObject().put("code", -1).put("msg", String.valueOf(e.getMessage())));
        } catch (JSONException ignored) {
        }
    }
}
