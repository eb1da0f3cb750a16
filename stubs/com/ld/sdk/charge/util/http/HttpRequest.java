/*
 * Stand-in for the LD channel SDK's request to its billing server (see HttpClient): the request's
 * id and the parameters it sends.
 */
package com.ld.sdk.charge.util.http;

import java.util.Map;

public class HttpRequest {
    public final String id;
    public Map<String, String> params;

    public HttpRequest(String id) {
        this.id = id;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
