/*
 * Checked exception with only a message; callers must catch or declare it.
 */
package com.sollavo.im.sdk.exception;

public class ReadRecoverableExeption extends Exception {

  public ReadRecoverableExeption(String msg) {
    super(msg);
  }

}
