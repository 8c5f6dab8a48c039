/*
 * Reader lifecycle with options of type T, where read may throw any Exception.
 */
package com.sollavo.im.sdk.components.startup.easy.interfaces.io;

public interface IReader<T> {

    void openReader();

    void closeReader();

    void setOption(T option);

    void read() throws Exception;
}
