/*
 * Serializes any object to JSON with one Gson instance shared by all calls.
 */
package com.mibelix.common.http;

import com.google.gson.Gson;

public class Convert {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
