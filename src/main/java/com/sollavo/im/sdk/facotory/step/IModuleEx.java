/*
 * Exposes the request client, JSON serializer and login arguments a module currently uses.
 */
package com.sollavo.im.sdk.facotory.step;

import com.google.gson.Gson;
import com.sollavo.im.sdk.config.RXLoginNecessaryArgs;
import com.sollavo.im.sdk.utils.net.RequestClient;

public interface IModuleEx {

    RequestClient getCurrentRequestClient();

    Gson getCurrentJSONer();

    RXLoginNecessaryArgs getNecessaryArgs();

}
