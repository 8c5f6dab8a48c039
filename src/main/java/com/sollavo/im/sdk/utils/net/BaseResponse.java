package com.sollavo.im.sdk.utils.net;

/**
 * The envelope of every IM server answer: {"code":0,"msg":"","data":...}; code 0 is success.
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
