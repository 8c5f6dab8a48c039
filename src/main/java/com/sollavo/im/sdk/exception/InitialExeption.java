/*
 * Unchecked exception that carries only a message string.
 */
package com.sollavo.im.sdk.exception;

public class InitialExeption extends RuntimeException {

  public InitialExeption(String msg) {
    super(msg);
  }
}
