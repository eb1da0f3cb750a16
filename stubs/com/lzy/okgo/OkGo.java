/*
 * Stand-in for OkGo (com.lzy.okgo), which no registry here serves: a small replacement over OkHttp
 * with only what this project calls.
 */
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkGo {
    /**
     * System property: where set to a base URL such as http://127.0.0.1:8080, every request goes
     * to that server instead of its URL's host, the path and query kept.
     */
    public static final String SERVER_PROPERTY = "okgo.server";

    private static final OkGo INSTANCE = new OkGo();

    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, String> commonHeaders = new LinkedHashMap<>();
    private Application context;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        context = application;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Sent with every later request.
     */
    public synchronized void addCommonHeader(String name, String value) {
        commonHeaders.put(name, value);
    }

    public synchronized Map<String, String> getCommonHeaders() {
        return new LinkedHashMap<>(commonHeaders);
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /**
     * The URL to call: the given one, or its path and query on the server that SERVER_PROPERTY names.
     */
    public static HttpUrl resolve(String url) {
        HttpUrl given = HttpUrl.get(url);
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return given;
        }
        HttpUrl base = HttpUrl.get(server);
        return given.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }
}
