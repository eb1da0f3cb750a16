/*
 * Stand-in for the publisher's server, which can't be had here: a plain HTTP server on loopback
 * (the JDK's com.sun.net.httpserver) answering the SDK's calls in the LzyResponse envelope. It
 * keeps every request it received, for the caller to read.
 */
package com.mibelix.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Answers the SDK's calls from a loopback server. start reads the settings file, binds a free port
 * and sets OkGo's server property so that requests reach this server. Each request's query and
 * form parameters are merged, kept in received, and routed by the path after the prefix to a JSON
 * envelope of code, message and data, with 404 for unknown paths. order checks an MD5 over the
 * sorted parameters plus the settings' app_key, then checks for a positive value, before issuing a
 * new order number.
 */
public class PublisherServer {
    /** Its settings: what channel/init answers. */
    public static final Path SETTINGS = Paths.get("stubs", "publisher-server.json");
    private static final String PREFIX = "/publisher/sdk/v1/";

    /** One request as it came: its path, its parameters and its Info header. */
    public static class Received {
        public final String path;
        public final Map<String, String> params;
        public final String info;

        Received(String path, Map<String, String> params, String info) {
            this.path = path;
            this.params = params;
            this.info = info;
        }
    }

    public final List<Received> received = new CopyOnWriteArrayList<>();
    private final JsonObject settings;
    private final HttpServer server;
    private final AtomicLong orderSequence = new AtomicLong(System.currentTimeMillis());
    private final Gson gson = new Gson();

    private PublisherServer(JsonObject settings) throws IOException {
        this.settings = settings;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /**
     * Starts it on a free loopback port with SETTINGS, and points OkGo's requests at it.
     */
    public static PublisherServer start() throws IOException {
        JsonObject settings = JsonParser.parseString(new String(Files.readAllBytes(SETTINGS), StandardCharsets.UTF_8))
                .getAsJsonObject();
        PublisherServer publisher = new PublisherServer(settings);
        System.setProperty(OkGo.SERVER_PROPERTY, "http://127.0.0.1:" + publisher.server.getAddress().getPort());
        return publisher;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        received.add(new Received(path, params, exchange.getRequestHeaders().getFirst("Info")));

        Map<String, Object> envelope = new LinkedHashMap<>();
        int status = 200;
        switch (path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path) {
            case "channel/init":
                reply(envelope, 0, "ok", settings);
                break;
            case "ld/user":
                if (empty(params.get("uid")) || empty(params.get("sign")) || empty(params.get("timestamp"))) {
                    reply(envelope, 1001, "登录校验失败", null);
                } else {
                    Map<String, String> user = new LinkedHashMap<>();
                    user.put("uid", params.get("uid"));
                    user.put("token", UUID.randomUUID().toString());
                    reply(envelope, 0, "ok", user);
                }
                break;
            case "order":
                order(envelope, params);
                break;
            case "data/role":
                reply(envelope, 0, "ok", null);
                break;
            default:
                status = 404;
                reply(envelope, 404, "not found", null);
        }
        byte[] body = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Checks the sign the way StringUtils.encryptPaySign makes it, with the app key handed out by
     * channel/init, then the amount, and answers a new order number.
     */
    private void order(Map<String, Object> envelope, Map<String, String> params) {
        TreeMap<String, String> signed = new TreeMap<>(params);
        String sign = signed.remove("sign");
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            content.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        content.append("key=").append(settings.get("app_key").getAsString());
        if (!md5(content.toString()).equals(sign)) {
            reply(envelope, 1002, "签名错误", null);
        } else if (!isPositiveAmount(params.get("value"))) {
            reply(envelope, 1003, "金额错误", null);
        } else {
            Map<String, String> order = new LinkedHashMap<>();
            order.put("number", "JZ" + orderSequence.incrementAndGet());
            reply(envelope, 0, "ok", order);
        }
    }

    private static boolean isPositiveAmount(String value) {
        try {
            return Double.parseDouble(value) > 0;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    private static void reply(Map<String, Object> envelope, int code, String message, Object data) {
        envelope.put("code", code);
        envelope.put("message", message);
        envelope.put("data", data);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
