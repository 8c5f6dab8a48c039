/*
 * Public holder of an integer code, a message and a data string; each field starts as null.
 */
package com.pridarel.sdk.javabean;

public class JBCallback {
    public Integer code;
    public String msg;
    public String data;
}
