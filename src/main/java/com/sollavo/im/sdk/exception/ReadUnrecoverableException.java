/*
 * Checked exception that stores a message and nothing else.
 */
package com.sollavo.im.sdk.exception;

public class ReadUnrecoverableException extends Exception {

  public ReadUnrecoverableException(String msg) {
    super(msg);
  }

}
