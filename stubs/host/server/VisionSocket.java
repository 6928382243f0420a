// Stand-in for the mod backend's websocket /ws/player: records each packet a signed-in client sends and answers raid packets with a raid-streak update.
package host.server;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.UUID;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import tools.jackson.databind.JsonNode;

/**
 * The token was already checked by the front door; the socket belongs to that token's player.
 * Ping frames are answered with pong frames by the library.
 */
final class VisionSocket extends WebSocketServer {
    private final VisionServer vision;

    VisionSocket(VisionServer vision) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.vision = vision;
        setReuseAddr(true);
        setDaemon(true);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        UUID player = vision.playerOfToken(handshake.getFieldValue("Auth-Token"));
        if (player == null) {
            conn.close(4001, "Invalid token");
            return;
        }
        conn.setAttachment(player);
        vision.connected(player, true);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        UUID player = conn.getAttachment();
        if (player == null) return;
        try {
            JsonNode packet = Exchanges.MAPPER.readTree(message);
            JsonNode reply = vision.onPacket(player, packet);
            if (reply != null) conn.send(Exchanges.MAPPER.writeValueAsString(reply));
        } catch (Exception e) {
            conn.close(1003, "Bad packet");
        }
    }

    @Override
    public void onWebsocketPing(WebSocket conn, Framedata frame) {
        vision.pinged();
        super.onWebsocketPing(conn, frame);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        UUID player = conn.getAttachment();
        if (player != null) vision.connected(player, false);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
    }
}
