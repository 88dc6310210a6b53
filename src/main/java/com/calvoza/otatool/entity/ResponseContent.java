package com.calvoza.otatool.entity;

/**
 * The server's envelope, filled by Gson: code (200 is success), msg and the untyped data.
 */
public class ResponseContent<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
