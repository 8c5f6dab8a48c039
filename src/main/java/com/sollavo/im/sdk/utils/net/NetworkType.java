/*
 * Kinds of network connection: Wi-Fi, cellular, or any other.
 */
package com.sollavo.im.sdk.utils.net;

/**
 * 网络状态类型
 */
public enum NetworkType {
    Wifi,
    Cellular,
    Other,
}
