package com.elberex.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** A reply other than the JSON success envelope: a redirect, HTML, or JSON with another status. */
public final class Response {
    public final int status;
    public final String contentType;
    public final byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public Response(int status, String contentType, String body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body.getBytes(StandardCharsets.UTF_8);
    }

    public static Response json(int status, Object value) {
        return new Response(status, "application/json; charset=utf-8", Json.GSON.toJson(Json.tree(value)));
    }

    public static Response redirect(String location) {
        Response response = new Response(302, "text/plain; charset=utf-8", location);
        response.headers.put("Location", location);
        return response;
    }
}
