package com.sollavo.error;

/** Stand-in for the account SDK (not the real SDK): a transport or parse error of a request. */
public class RXException extends Exception {
    public RXException(Throwable cause) {
        super(cause.toString(), cause);
    }
}
