// Stand-in helper for the mod backend's single address: one port that hands websocket upgrades to the websocket server and everything else to the HTTP server.
package host.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Reads each new connection's request head. A websocket upgrade whose Auth-Token the token check
 * refuses is answered 401 here; other upgrades go to wsPort, and all other requests (with the
 * rest of their keep-alive connection) to httpPort. Bytes are then copied both ways unchanged.
 */
final class FrontDoor {
    private FrontDoor() {
    }

    /** Returns the port it listens on. */
    static int start(int httpPort, int wsPort, Predicate<String> tokenValid) throws IOException {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread.ofVirtual().start(() -> {
            while (true) {
                try {
                    Socket client = server.accept();
                    Thread.ofVirtual().start(() -> route(client, httpPort, wsPort, tokenValid));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return server.getLocalPort();
    }

    private static void route(Socket client, int httpPort, int wsPort, Predicate<String> tokenValid) {
        try (client) {
            byte[] head = readHead(client.getInputStream());
            String text = new String(head, StandardCharsets.ISO_8859_1);
            boolean upgrade = false;
            String token = null;
            for (String line : text.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                String value = line.substring(colon + 1).trim();
                if (name.equals("upgrade") && value.equalsIgnoreCase("websocket")) upgrade = true;
                if (name.equals("auth-token")) token = value;
            }
            if (upgrade && (token == null || !tokenValid.test(token))) {
                client.getOutputStream().write("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            try (Socket backend = new Socket(InetAddress.getLoopbackAddress(), upgrade ? wsPort : httpPort)) {
                backend.getOutputStream().write(head);
                Thread back = Thread.ofVirtual().start(() -> copy(backend, client));
                copy(client, backend);
                back.join();
            }
        } catch (IOException | InterruptedException ignored) {
            // the connection ended
        }
    }

    /** The bytes up to and including the blank line that ends the request head. */
    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        while (matched < 4 && (b = in.read()) >= 0) {
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        return head.toByteArray();
    }

    private static void copy(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            in.transferTo(out);
            to.shutdownOutput();
        } catch (IOException ignored) {
            // either side closed
        }
    }
}
