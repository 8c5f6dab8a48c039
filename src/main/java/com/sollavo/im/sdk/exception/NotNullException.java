/*
 * Unchecked exception built from a message alone, so callers needn't declare it.
 */
package com.sollavo.im.sdk.exception;

public class NotNullException extends RuntimeException {

  public NotNullException(String msg) {
    super(msg);
  }
}
