package com.elberex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One call as a handler sees it: path parameters, query, headers, body, and the caller's user. */
public final class Request {
    public final String method;
    public final String path;
    public final Map<String, String> pathParams;
    public final Map<String, String> query;
    public final byte[] rawBody;
    private final HttpExchange exchange;
    private final Store store;
    private JsonElement json;

    Request(HttpExchange exchange, String path, Map<String, String> pathParams, Store store) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.path = path;
        this.pathParams = pathParams;
        this.store = store;
        this.query = parseForm(exchange.getRequestURI().getRawQuery());
        this.rawBody = exchange.getRequestBody().readAllBytes();
    }

    /** The query as sent (a repeated parameter, e.g. types=a&types=b, keeps every value here). */
    public String rawQuery() {
        return exchange.getRequestURI().getRawQuery();
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String param(String name) {
        return pathParams.get(name);
    }

    public int paramInt(String name) {
        try {
            return Integer.parseInt(pathParams.get(name));
        } catch (NumberFormatException e) {
            throw new ApiError(1007, "Invalid " + name);
        }
    }

    public String query(String name) {
        return query.get(name);
    }

    /** Every value of a query key the app repeats (e.g. "filters[]=1&filters[]=3"), in order. */
    public java.util.List<String> queryAll(String name) {
        java.util.List<String> values = new java.util.ArrayList<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                values.add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    public int queryInt(String name, int fallback) {
        try {
            return Integer.parseInt(query.get(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The body as JSON; a form-encoded body is read into an object; empty or other bodies give null. */
    public JsonElement json() {
        if (json == null && rawBody.length > 0) {
            String text = new String(rawBody, StandardCharsets.UTF_8);
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                JsonObject form = new JsonObject();
                parseForm(text).forEach(form::addProperty);
                json = form;
            } else if (type == null || !type.startsWith("multipart/")) {
                try {
                    json = JsonParser.parseString(text);
                } catch (RuntimeException notJson) {
                    json = null;
                }
            }
        }
        return json;
    }

    /** The body as a JSON object, or an empty object when it is not one. */
    public JsonObject body() {
        JsonElement element = json();
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /**
     * The caller's user from the "Authorization: Bearer <access token>" header, or 401; 4009 while
     * the user still owes the company's access code.
     */
    public JsonObject user() {
        String header = header("Authorization");
        String token = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : null;
        JsonObject user = token == null ? null : store.userForToken(token);
        if (user == null) {
            throw new ApiError(3001, "Unauthorized", null, 401);
        }
        if (!path.equals("require-code") && !path.startsWith("license") && CoreEndpoints.owesAccessCode(store, user)) {
            throw CoreEndpoints.accessCodeNeeded(store, user);
        }
        return user;
    }

    public int userId() {
        return user().get("id").getAsInt();
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
