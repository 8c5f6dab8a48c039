package com.sollavo.im.sdk.components.startup.easy.callback;

/**
 * The answer to a request sent with a callback id.
 */
public abstract class SuperCallBack {
}
