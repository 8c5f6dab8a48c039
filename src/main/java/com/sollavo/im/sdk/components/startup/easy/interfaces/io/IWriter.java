/*
 * Writer with options of type T: offer accepts bytes without checked exceptions, while write can
 * throw IOException.
 */
package com.sollavo.im.sdk.components.startup.easy.interfaces.io;

import java.io.IOException;

public interface IWriter<T> {

    void openWriter();

    void closeWriter();

    void offer(byte[] data);

    void write(byte[] data) throws IOException;

    void setOption(T option);
}
