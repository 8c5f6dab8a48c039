/*
 * Holds an RXIMOptions2 configuration, where setOptions returns a value of type T.
 */
package com.sollavo.im.sdk.components.startup.easy.interfaces.config;

import com.sollavo.im.sdk.config.RXIMOptions2;

public interface IOptions<T> {
    T setOptions(RXIMOptions2 options);

    RXIMOptions2 getOptions();
}
