/*
 * Checked exception with a single message constructor, declared by throwing callers.
 */
package com.sollavo.im.sdk.exception;

public class RequestCancelException extends Exception {

  public RequestCancelException(String msg) {
    super(msg);
  }

}
