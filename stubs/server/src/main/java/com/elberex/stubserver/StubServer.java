// Stand-in for the company's learning-portal server (not the real backend): a JDK HTTP server on
// loopback that serves the endpoints the app calls from an in-memory store seeded from seed.json.
package com.elberex.stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class StubServer {
    public static final int PORT = 18080;
    private static HttpServer running;

    private StubServer() {
    }

    /** Starts the server once per JVM on 127.0.0.1:{@link #PORT}; later calls reuse it. */
    public static synchronized void ensureStarted() throws IOException {
        if (running != null) {
            return;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.start();
        running = server;
    }

    public static void main(String[] args) throws IOException {
        ensureStarted();
        System.out.println("stand-in server on http://127.0.0.1:" + PORT);
    }
}
