/*
 * Stand-in for OkGo's response (see com.lzy.okgo.OkGo).
 */
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;
    private final Throwable exception;
    private final int code;

    public Response(T body, Throwable exception, int code) {
        this.body = body;
        this.exception = exception;
        this.code = code;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    /**
     * The HTTP status, or -1 where no answer came.
     */
    public int code() {
        return code;
    }
}
