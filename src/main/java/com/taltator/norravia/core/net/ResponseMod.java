package com.taltator.norravia.core.net;

/**
 * A result code (0 on success), its message and the payload.
 */
public class ResponseMod<T> {

    /**
     * These fields are public and mutable. PayGmoComponent rewrites code and msg in place before
     * reporting.
     */
    public int code;
    public String msg;
    public T data;

    public ResponseMod(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
