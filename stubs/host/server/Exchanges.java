// Stand-in helper for the local replacement servers (mod backend, game API): JSON and file responses over the JDK HTTP server.
package host.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

final class Exchanges {
    static final ObjectMapper MAPPER = new ObjectMapper();

    /** The data files; the system property welraro.serverData moves them, relative to the working directory. */
    static final Path DATA = Path.of(System.getProperty("welraro.serverData", "stubs/host/data"));

    private Exchanges() {
    }

    static JsonNode readData(String file) {
        try {
            return MAPPER.readTree(DATA.resolve(file).toFile());
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read server data " + file, e);
        }
    }

    static JsonNode body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            byte[] bytes = in.readAllBytes();
            return bytes.length == 0 ? MAPPER.createObjectNode() : MAPPER.readTree(bytes);
        }
    }

    static ObjectNode error(String key, String message) {
        return MAPPER.createObjectNode().put(key, message);
    }

    /** An Expires header that many seconds ahead, as RFC 1123 text. */
    static void expiresIn(HttpExchange exchange, long seconds) {
        exchange.getResponseHeaders().set("Expires",
                DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC).plusSeconds(seconds)));
    }

    static void sendJson(HttpExchange exchange, int status, JsonNode json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, status, MAPPER.writeValueAsString(json).getBytes(StandardCharsets.UTF_8));
    }

    /** A file under root, or 404; paths that leave root are not found either. */
    static void sendFile(HttpExchange exchange, Path root, String relative) throws IOException {
        Path file = root.resolve(relative).normalize();
        if (!file.startsWith(root.normalize()) || !Files.isRegularFile(file)) {
            sendJson(exchange, 404, error("detail", "No media at " + relative));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        send(exchange, 200, Files.readAllBytes(file));
    }

    /** Each connection carries one request, so the front door routes every request on its own. */
    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Runs the task on a daemon thread and waits for it: threads a server starts there (the HTTP
     * dispatcher) are daemons too, so a running server does not keep the JVM alive.
     */
    static <T> T onDaemonThread(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        Thread thread = new Thread(future, "local-server-start");
        thread.setDaemon(true);
        thread.start();
        try {
            return future.get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof Exception cause ? cause : e;
        }
    }

    /** Request threads that do not keep the JVM alive. */
    static ExecutorService daemonPool() {
        return Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "local-server");
            thread.setDaemon(true);
            return thread;
        });
    }
}
