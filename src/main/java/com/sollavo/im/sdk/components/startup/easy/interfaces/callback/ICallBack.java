/*
 * Callback contract that hands a SuperCallBack object to the implementer.
 */
package com.sollavo.im.sdk.components.startup.easy.interfaces.callback;

import com.sollavo.im.sdk.components.startup.easy.callback.SuperCallBack;

public interface ICallBack {
    void onCallBack(SuperCallBack superCallBack);
}
