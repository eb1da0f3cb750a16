package com.mibelix.common.http;

/**
 * The publisher server's envelope: code (0 for success), message and data, under the keys of
 * Constant.CODE_KEY, MSG_KEY and DATA_KEY.
 */
public class LzyResponse<T> {
    public int code;
    public String message;
    public T data;
}
