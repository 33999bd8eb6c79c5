// Stand-in for the company's learning-portal server, which can't be had (not the real backend):
// a JDK HTTP server on loopback (127.0.0.1:18080) that serves the endpoints the app calls under
// the app's base URL (config_api_url "http://127.0.0.1:18080/api" + "/v1/"), from an in-memory
// store seeded from seed.json. It checks logins, issues and checks tokens, stores what the app posts
// and answers later reads from what was stored.
package com.elberex.stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * Each part registers its endpoints in its own small class with a {@code register(Router)} method
 * (see {@link AuthEndpoints}); add it to {@link #routes}. Paths there are relative to {@link #PREFIX}.
 */
public final class StubServer {
    public static final int PORT = 18080;
    /** The app's base URL path: config_api_url's "/api" + "/v" + config_api_version + "/". */
    public static final String PREFIX = "/api/v1/";

    private static HttpServer running;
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
        return router;
    }

    /** Starts the server once per JVM on 127.0.0.1:{@link #PORT}; later calls reuse it. */
    public static synchronized void ensureStarted() throws IOException {
        if (running != null) {
            return;
        }
        store = new Store();
        Router router = routes(store);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(PREFIX)) {
                router.dispatch(exchange, path.substring(PREFIX.length()));
            } else {
                Router.send(exchange, Response.json(404, Json.error(404, "Not under " + PREFIX, null)));
            }
        });
        server.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        running = server;
    }

    /** The server's data, for a test that needs a code "sent" by SMS or to start from the seed again. */
    public static synchronized Store store() throws IOException {
        ensureStarted();
        return store;
    }

    /** Back to the seed data, with no tokens, codes or login locks. */
    public static synchronized void reset() throws IOException {
        ensureStarted();
        synchronized (store) {
            store.reset();
            auth.reset();
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        ensureStarted();
        System.out.println("stand-in server on http://127.0.0.1:" + PORT + PREFIX);
        Thread.currentThread().join();
    }
}
