/*
 * Opens and runs one websocket session to Vision on a background thread, after the delay given to
 * the constructor. Connecting first takes a valid token from VisionAuth, or signs in, and then
 * builds the socket. The state moves from CONNECTING to CONNECTED when the socket opens, or to
 * CLOSED on failure, loss or disconnect. Incoming text fragments are joined into whole messages
 * and handled as ServerPackets, while outgoing packets go through packetDispatcher, which is
 * flushed on open. The three callbacks do nothing here; a subclass can override them.
 */
package com.welraro.service.vision.websocket;

import com.welraro.service.vision.InvalidTokenException;
import com.welraro.service.vision.NoConnectionException;
import com.welraro.service.vision.VisionAuth;
import com.welraro.service.vision.VisionFunction;
import com.welraro.service.vision.VisionService;
import com.welraro.service.vision.websocket.packet.PacketDispatcher;
import com.welraro.service.vision.websocket.packet.packets.client.ClientPacket;
import com.welraro.service.vision.websocket.packet.packets.server.ServerPacket;
import com.welraro.util.general.LogUtils;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.net.http.WebSocketHandshakeException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

import tools.jackson.databind.ObjectMapper;

/**
 * One websocket to Vision's /ws/player, signed in with the Auth-Token header. Each packet is one
 * JSON text message (see ClientPacket and ServerPacket); the keep-alive uses websocket ping and
 * pong frames. A refused handshake (401) is reported as InvalidTokenException, any other failure
 * to open as itself; a socket that was open and is lost, not closed by disconnect(), reports
 * onDisconnect.
 */
public class VisionWebSocket {
    private static final Logger LOGGER = LogUtils.getLogger("Vision Socket");
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private enum State { CONNECTING, CONNECTED, CLOSED }

    /**
     * flushNow sends only while isConnected is true, so packets queued before the socket opens
     * wait in it until onOpen.
     */
    public final PacketDispatcher packetDispatcher = new PacketDispatcher(this);

    private final VisionService vision;
    private final VisionAuth auth;
    private final HttpClient client;

    private volatile State state = State.CONNECTING;
    private volatile @Nullable WebSocket socket;
    /**
     * Starting true makes lastPingPongCompleted report true before any ping has been sent.
     */
    private volatile boolean pingPongCompleted = true;

    public VisionWebSocket(VisionService vision, VisionAuth auth, HttpClient client, long delayMs) {
        this.vision = vision;
        this.auth = auth;
        this.client = client;
        // The constructor returns at once; connect runs later on the delayed executor, and a
        // delayMs of 0 connects as soon as a thread is free.
        CompletableFuture.runAsync(this::connect, CompletableFuture.delayedExecutor(delayMs, TimeUnit.MILLISECONDS));
    }

    protected void onConnected() {
    }

    public void onFailedConnection(Throwable throwable) {
    }

    protected void onDisconnect() {
    }

    private void connect() {
        // login is called only when no valid token is stored, and it blocks this background thread
        // for its HTTP requests.
        Optional<String> token = auth.getValidToken().or(auth::login);
        if (token.isEmpty()) {
            // The state is set before the callback, so hasNoConnection is already true inside
            // onFailedConnection.
            state = State.CLOSED;
            onFailedConnection(new NoConnectionException("Cannot sign in to Vision"));
            return;
        }
        client.newWebSocketBuilder()
                .header("Auth-Token", token.get())
                .connectTimeout(Duration.ofSeconds(10))
                .buildAsync(URI.create(vision.url(VisionFunction.PLAYER_WEBSOCKET)), new Listener())
                .whenComplete((ws, error) -> {
                    // Success is handled in Listener.onOpen, so only a failure is handled here.
                    if (error == null) return;
                    state = State.CLOSED;
                    // The error may arrive wrapped in CompletionException; the inner cause is the
                    // one that is inspected and passed on.
                    Throwable cause = error instanceof CompletionException && error.getCause() != null ? error.getCause() : error;
                    // Only a handshake answered with 401 becomes InvalidTokenException; other
                    // statuses, timeouts and I/O errors are passed on as they are.
                    boolean refused = cause instanceof WebSocketHandshakeException handshake && handshake.getResponse().statusCode() == 401;
                    onFailedConnection(refused ? new InvalidTokenException() : cause);
                });
    }

    public boolean isConnected() {
        return state == State.CONNECTED;
    }

    public boolean isConnecting() {
        return state == State.CONNECTING;
    }

    public boolean hasNoConnection() {
        return state == State.CLOSED;
    }

    public boolean lastPingPongCompleted() {
        return pingPongCompleted;
    }

    public void resetPingPong() {
        pingPongCompleted = true;
    }

    /**
     * Sends a ping frame; the matching pong marks the ping-pong completed.
     */
    public void ping() {
        WebSocket socket = this.socket;
        // This throws if it is called before onOpen has stored a socket.
        if (socket == null) throw new IllegalStateException("Not connected");
        // The flag is cleared before sending, so a pong that arrives quickly cannot be overwritten
        // afterwards.
        pingPongCompleted = false;
        // join blocks the caller until the send completes, and a send failure comes back as
        // CompletionException.
        socket.sendPing(ByteBuffer.allocate(0)).join();
    }

    public void disconnect() {
        // Marked closed first, so the close that follows is not reported as a lost connection.
        state = State.CLOSED;
        WebSocket socket = this.socket;
        // sendClose is not joined. The close that comes back reaches onClose, where lost() returns
        // early because the state is already CLOSED.
        if (socket != null) socket.sendClose(WebSocket.NORMAL_CLOSURE, "");
    }

    /**
     * Sends one packet as a JSON text message; packets are sent one at a time.
     */
    public synchronized void send(ClientPacket packet) {
        WebSocket socket = this.socket;
        // Before the socket opens, the packet is dropped rather than queued; PacketDispatcher
        // checks isConnected before calling this.
        if (socket == null) return;
        try {
            // The whole JSON goes out as one final frame. synchronized together with join keeps a
            // single send in flight, as the WebSocket API allows only one outstanding send.
            socket.sendText(MAPPER.writeValueAsString(packet), true).join();
        } catch (Exception e) {
            // The packet is lost and the state is left unchanged.
            LOGGER.warn("Failed to send {}", packet, e);
        }
    }

    private void lost() {
        // This stops a loss from being reported twice, for example onError after onClose, and
        // stops disconnect() from being reported as a loss.
        if (state == State.CLOSED) return;
        state = State.CLOSED;
        onDisconnect();
    }

    private class Listener implements WebSocket.Listener {
        /**
         * Collects the fragments of the current text message across onText calls until the last
         * one arrives.
         */
        private final StringBuilder text = new StringBuilder();

        @Override
        public void onOpen(WebSocket webSocket) {
            socket = webSocket;
            // disconnect() was called while the socket was still connecting, so the new socket is
            // aborted instead of being used.
            if (state == State.CLOSED) {
                webSocket.abort();
                return;
            }
            state = State.CONNECTED;
            // The API delivers nothing until messages are requested; each handler requests exactly
            // one more.
            webSocket.request(1);
            onConnected();
            // Sends whatever was queued while connecting, after onConnected has run.
            packetDispatcher.flushNow();
        }

        @Override
        public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
            text.append(data);
            if (last) {
                String message = text.toString();
                text.setLength(0);
                try {
                    // A message that fails to parse or to be handled is logged and skipped, and
                    // the socket stays open.
                    MAPPER.readValue(message, ServerPacket.class).handle();
                } catch (Exception e) {
                    LOGGER.warn("Cannot handle Vision packet {}", message, e);
                }
            }
            // A new message is requested after every fragment, not only the last, or the rest of a
            // split message would never arrive.
            webSocket.request(1);
            return null;
        }

        @Override
        public CompletionStage<?> onPong(WebSocket webSocket, ByteBuffer message) {
            // Any pong counts, whether or not it answers the latest ping.
            pingPongCompleted = true;
            webSocket.request(1);
            return null;
        }

        @Override
        public CompletionStage<?> onClose(WebSocket webSocket, int statusCode, String reason) {
            lost();
            return null;
        }

        @Override
        public void onError(WebSocket webSocket, Throwable error) {
            // The socket is finished after an error; lost() reports it unless disconnect() already
            // marked the state CLOSED.
            LOGGER.info("Vision socket error", error);
            lost();
        }
    }
}
