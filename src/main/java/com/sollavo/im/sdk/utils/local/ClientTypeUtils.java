package com.sollavo.im.sdk.utils.local;

import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.config.RXLoginNecessaryArgs;

/**
 * The client type that login was given, so the socket and the HTTP login name the same one.
 */
public class ClientTypeUtils {

    public static int type() {
        RXLoginNecessaryArgs args = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs();
        return args == null ? 0 : args.getClientType();
    }

    public static String info(int clientType) {
        return "client type " + clientType;
    }
}
