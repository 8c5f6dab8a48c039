/*
 * Unchecked exception holding just a message, with no extra state.
 */
package com.sollavo.im.sdk.exception;

public class InvalidException extends RuntimeException {

  public InvalidException(String msg) {
    super(msg);
  }
}
