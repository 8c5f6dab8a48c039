/*
 * Checked exception wrapping only a message; throwing methods must declare it.
 */
package com.sollavo.im.sdk.exception;

public class RequestTimeOutException extends Exception {

  public RequestTimeOutException(String msg) {
    super(msg);
  }

}
