// Stand-in for the company's learning-portal server, which can't be had (not the real backend):
// a JDK HTTP server on loopback (127.0.0.1:18080) that serves the endpoints the app calls under
// the app's base URL (config_api_url "http://127.0.0.1:18080/api" + "/v1/"), from an in-memory
// store seeded from seed.json. It checks logins, issues and checks tokens, stores what the app posts
// and answers later reads from what was stored.
package com.elberex.stubserver;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Each part registers its endpoints in its own small class with a {@code register(Router)} method
 * (see {@link AuthEndpoints}); add it to {@link #routes}. Paths there are relative to {@link #PREFIX}.
 */
public final class StubServer {
    public static final int PORT = 18080;
    /** The app's base URL path: config_api_url's "/api" + "/v" + config_api_version + "/". */
    public static final String PREFIX = "/api/v1/";
    /** The stand-in's own control calls (reset, outbox), not part of the company's API. */
    private static final String CONTROL = "/stub/";

    private static Store store;
    private static AuthEndpoints auth;

    private StubServer() {
    }

    private static Router routes(Store store) {
        Router router = new Router(store);
        auth = new AuthEndpoints(store);
        auth.register(router);
        new VerificationEndpoints(store).register(router);
        new ConfigurationEndpoints(store).register(router);
        new ProfileEndpoints(store).register(router);
        new InfoEndpoints(store).register(router);
        new GiftStoreEndpoints(store).register(router);
        new EventsEndpoints(store).register(router);
        new AttestationEndpoints(store).register(router);
        new LearnEndpoints(store).register(router);
        new MyTeamEndpoints(store).register(router);
        new DiscoverEndpoints(store).register(router);
        new ResultsEndpoints(store).register(router);
        new TasksEndpoints(store).register(router);
        new MessagesEndpoints(store).register(router);
        new RatingEndpoints(store).register(router);
        new CoreEndpoints(store).register(router);
        new LearningProgramsEndpoints(store).register(router);
        return router;
    }

    /**
     * Starts the server once per JVM on 127.0.0.1:{@link #PORT}; later calls reuse it. When the port
     * is already served by this stand-in (a copy loaded by another class loader, e.g. another
     * Robolectric sandbox, or a standalone run), that one is used.
     */
    public static synchronized void ensureStarted() throws IOException {
        // Another copy's server (another JVM's) may have stopped since it last answered: only this
        // copy's own server is taken as running without asking the port again.
        if (store != null || answers()) {
            return;
        }
        Store store = new Store();
        Router router = routes(store);
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (BindException e) {
            if (answers()) {
                return;
            }
            throw e;
        }
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(PREFIX)) {
                router.dispatch(exchange, path.substring(PREFIX.length()));
            } else if (path.startsWith(CONTROL)) {
                Router.send(exchange, control(path.substring(CONTROL.length()), exchange.getRequestURI().getRawQuery(),
                        new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } else {
                Router.send(exchange, Response.json(404, Json.error(404, "Not under " + PREFIX, null)));
            }
        });
        server.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        StubServer.store = store;
        server.start();
    }

    /** Back to the seed data, with no tokens, codes or login locks. */
    public static void reset() throws IOException {
        ensureStarted();
        call("POST", "reset", null);
    }

    /**
     * Sets one top-level seed key to the given JSON until the next reset (e.g. a newer build under
     * "builds", or the company's "access_code" settings), for a test that needs the server in that state.
     */
    public static void seed(String key, String json) throws IOException {
        ensureStarted();
        if (call("POST", "seed?key=" + URLEncoder.encode(key, StandardCharsets.UTF_8), json) == null) {
            throw new IllegalArgumentException("The stand-in on port " + PORT + " did not take " + key
                    + " (not JSON, or another copy of the stand-in without this call serves the port): " + json);
        }
    }

    /** The last code the server "sent" by SMS or mail to the phone or e-mail, or null. */
    public static String lastCodeSentTo(String address) throws IOException {
        ensureStarted();
        return call("GET", "outbox?address=" + URLEncoder.encode(address, StandardCharsets.UTF_8), null);
    }

    /** The stand-in's own control calls, outside the app's API (any class loader can reach them). */
    private static Response control(String action, String rawQuery, String body) {
        synchronized (store) {
            if (action.equals("ping")) {
                return new Response(200, "text/plain", "stub-server");
            } else if (action.equals("reset")) {
                store.reset();
                auth.reset();
                return new Response(200, "text/plain", "");
            } else if (action.equals("seed")) {
                try {
                    store.seed(Request.parseForm(rawQuery).get("key"), JsonParser.parseString(body));
                } catch (RuntimeException notJson) {
                    return new Response(404, "text/plain", "");
                }
                return new Response(200, "text/plain", "");
            } else if (action.equals("outbox")) {
                String code = store.lastCodeSentTo(Request.parseForm(rawQuery).get("address"));
                return code == null ? new Response(404, "text/plain", "") : new Response(200, "text/plain", code);
            }
        }
        return new Response(404, "text/plain", "");
    }

    private static boolean answers() {
        try {
            return "stub-server".equals(call("GET", "ping", null));
        } catch (IOException notServed) {
            return false;
        }
    }

    /** The body of a control call, or null for a 404. */
    private static String call(String method, String action, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + CONTROL + action).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(5000);
        try {
            if (body != null) {
                connection.setDoOutput(true);
                try (java.io.OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() == 404) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        ensureStarted();
        System.out.println("stand-in server on http://127.0.0.1:" + PORT + PREFIX);
        Thread.currentThread().join();
    }
}
