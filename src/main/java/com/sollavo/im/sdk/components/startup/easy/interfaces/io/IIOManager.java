/*
 * Starts and closes socket I/O, and sends raw byte arrays through it.
 */
package com.sollavo.im.sdk.components.startup.easy.interfaces.io;

public interface IIOManager {
    void startIO();

    void closeIO();

    void sendBytes(byte[] data);
}
