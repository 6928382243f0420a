/*
 * Serves a bodiless 404 from a local server and checks that the request turns it into an error
 * object with a one-minute retry.
 */
package com.welraro.util.request;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import org.junit.jupiter.api.Test;

class RequestTest {
    @Test
    void errorWithoutBodyIsRetriedInAMinute() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A length of −1 tells HttpServer that no response body follows.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            var result = Request.of("http://127.0.0.1:" + server.getAddress().getPort() + "/v3/aspects/x").processWynnNode();
            // The right side is the retry delay in milliseconds, and 60000 matches the 60s quoted
            // in the message.
            assertEquals(60_000L, result.getRight());
            assertEquals("404 Client Error: Not Found (Retry in 60s)", result.getLeft().get("Error").asString());
        } finally {
            server.stop(0);
        }
    }
}
