package com.sollavo.callback;

import com.sollavo.RXJSONCallback;

import java.util.Map;

/**
 * Stand-in for the account SDK (not the real SDK): the answer of a screen. onClickHandle gets the
 * map of the pressed choice and returns the map the screen goes on with.
 */
public interface RXUICallback extends RXJSONCallback {
    Map<String, Object> onClickHandle(Map<String, Object> method);
}
