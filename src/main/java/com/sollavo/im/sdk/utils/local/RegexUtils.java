/*
 * Checks whether a URL string uses a WebSocket scheme.
 */
package com.sollavo.im.sdk.utils.local;

import android.text.TextUtils;

public class RegexUtils {
    /**
     * 传入的url地址，是否是标准的IM地址。
     */
    public static boolean isWSUri(String url){
        if(TextUtils.isEmpty(url)){
            return false;
        }
        // Any string starting with "ws", including "wss", passes; a null or empty string has
        // already returned false.
        if(url.startsWith("ws") || url.startsWith("wss")){
            return true;
        }
        return false;
    }
}
