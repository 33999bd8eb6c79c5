package com.elberex.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Method + path pattern routing. Patterns are relative to the mount prefix and may hold "{name}"
 * segments, e.g. "shop/products/{id}". A handler returns the success payload (wrapped as
 * {"success": ...}), a {@link Response} for anything else, or throws {@link ApiError}.
 */
public final class Router {

    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] path) {
            // HEAD is answered by the GET route (send() leaves the body out).
            if (!this.method.equals("HEAD".equals(method) ? "GET" : method) || path.length != segments.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                String segment = segments[i];
                if (segment.startsWith("{") && segment.endsWith("}")) {
                    params.put(segment.substring(1, segment.length() - 1), path[i]);
                } else if (!segment.equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Store store;

    public Router(Store store) {
        this.store = store;
    }

    public Router get(String pattern, Handler handler) {
        routes.add(new Route("GET", pattern, handler));
        return this;
    }

    public Router post(String pattern, Handler handler) {
        routes.add(new Route("POST", pattern, handler));
        return this;
    }

    private static String[] split(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }

    /** Serves one exchange whose path, less the mount prefix, is relativePath. */
    void dispatch(HttpExchange exchange, String relativePath) throws IOException {
        Response response;
        try {
            String[] path = split(relativePath);
            Route found = null;
            Map<String, String> params = null;
            for (Route route : routes) {
                params = route.match(exchange.getRequestMethod(), path);
                if (params != null) {
                    found = route;
                    break;
                }
            }
            if (found == null) {
                response = Response.json(404, Json.error(404, "No such endpoint: "
                        + exchange.getRequestMethod() + " " + relativePath, null));
            } else {
                Request request = new Request(exchange, relativePath, params, store);
                // One call at a time: the store is plain in-memory data (written out before it is let go).
                synchronized (store) {
                    Object result = found.handler.handle(request);
                    response = result instanceof Response ? (Response) result : Response.json(200, Json.success(result));
                }
            }
        } catch (ApiError error) {
            response = Response.json(error.httpStatus, Json.error(error.code, error.getMessage(), error.log));
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.json(500, Json.error(500, String.valueOf(e), null));
        }
        send(exchange, response);
    }

    static void send(HttpExchange exchange, Response response) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        response.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
        if ("HEAD".equals(exchange.getRequestMethod())) {
            // The length the GET would carry, with no body (the app sizes downloads from it).
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(response.body.length));
            exchange.sendResponseHeaders(response.status, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }
}
