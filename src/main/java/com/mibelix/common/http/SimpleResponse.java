package com.mibelix.common.http;

/**
 * The publisher server's envelope where no data comes back.
 */
public class SimpleResponse {
    public int code;
    public String message;
}
