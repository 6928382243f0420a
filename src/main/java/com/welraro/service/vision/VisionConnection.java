/*
 * Manages one Vision websocket at a time for the client while it is on Wynncraft. Joining or
 * tryConnect resets the failure count, opens a socket and starts a fixed-rate health check.
 * Leaving Wynncraft clears shouldBeConnected and schedules a delayed close that a rejoin cancels.
 * Each socket is an anonymous subclass whose callbacks write back into the shared fields, and
 * every failure path ends in incrementFailsAndReconnect, which counts the failure, closes the
 * socket and opens a new one. Outgoing packets go to the current socket's dispatcher or fail with
 * NoConnectionException.
 */
package com.welraro.service.vision;

import com.welraro.core.ListenerComponent;
import com.welraro.core.event.EventHandler;
import com.welraro.service.connection.event.WynncraftConnectionEvents;
import com.welraro.service.vision.websocket.VisionWebSocket;
import com.welraro.service.vision.websocket.packet.packets.client.ClientPacket;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;

import java.net.http.HttpClient;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

/**
 * Owns the Vision websocket. It connects while on Wynncraft, pings every 30 s, and reconnects on
 * failure. After MAX_FAILS failures in a row it stops until the next join or tryConnect.
 */
public class VisionConnection extends ListenerComponent {

    private final Logger LOGGER = LogUtils.getLogger(getClass());

    private final VisionService vision;

    private final VisionAuth auth;
    private final HttpClient client = HttpClient.newHttpClient();

    private volatile VisionWebSocket connection;
    /**
     * Checked by connect and by the socket callbacks; false stops any new connection attempt.
     */
    private final AtomicBoolean shouldBeConnected = new AtomicBoolean(false);

    private volatile ScheduledFuture<?> pingSchedule;
    private static final long PING_INTERVAL = 30_000; // ms

    private volatile ScheduledFuture<?> disconnectCloseFuture;

    private static final int MAX_FAILS = 5;
    /**
     * Consecutive failures: cleared on join, on tryConnect and on every successful connect.
     */
    private int fails = 0;
    /**
     * Set when an established socket drops, so the next successful connect tells the player it
     * reconnected.
     */
    private volatile boolean hadDisconnected = false;

    public VisionConnection(VisionService vision, VisionAuth auth) {
        this.vision = vision;
        this.auth = auth;
    }

    @EventHandler(alwaysInvoke = true)
    public void onJoinWynn(WynncraftConnectionEvents.Join event) {
        hadDisconnected = false;
        if (disconnectCloseFuture != null) disconnectCloseFuture.cancel(false); // don't close
        shouldBeConnected.set(true);
        fails = 0;
        // connect must run before startPing, which calls resetPingPong on the socket that connect
        // leaves in place.
        connect(0);
        startPing();
    }

    @EventHandler(alwaysInvoke = true)
    public void onDisconnectWynn(WynncraftConnectionEvents.Disconnect event) {
        shouldBeConnected.set(false); // don't open a new connection
        stopPing();

        // close socket after 10 seconds of disconnection
        if (disconnectCloseFuture == null || disconnectCloseFuture.isDone()) {
            disconnectCloseFuture = vision.scheduler.schedule(() -> {
                // if connected to Wynn again, don't disconnect
                if (!shouldBeConnected.get()) disconnect();
            }, 10_000, TimeUnit.MILLISECONDS);
        }
    }

    public void tryConnect() {
        shouldBeConnected.set(true);
        fails = 0;
        connect(0);
        startPing();
    }

    public boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    public <T extends ClientPacket> void sendPacket(T packet) throws NoConnectionException {
        // A send needs a socket that still has a connection; otherwise NoConnectionException is
        // thrown with an empty message.
        if (connection == null || connection.hasNoConnection()) {
            throw new NoConnectionException("");
        }

        connection.packetDispatcher.dispatch(packet);
    }

    public <T extends ClientPacket> void sendPacketAndFlush(T packet) throws NoConnectionException {
        if (connection == null || connection.hasNoConnection()) {
            throw new NoConnectionException("");
        }

        connection.packetDispatcher.imminent(packet);
    }

    public void flushPackets() throws NoConnectionException {
        if (connection == null || connection.hasNoConnection()) {
            throw new NoConnectionException("");
        }

        connection.packetDispatcher.flushNow();
    }

    private void stopPing() {
        ScheduledFuture<?> pingSchedule = this.pingSchedule;
        // cancel(true) may interrupt a check that is running at that moment.
        if (pingSchedule != null) pingSchedule.cancel(true);
    }

    private void startPing() {
        stopPing();

        // reset connection ping-pong completed
        connection.resetPingPong();

        // The first check comes one interval after start, so a fresh socket has 30 s before its
        // ping-pong is judged.
        pingSchedule = vision.scheduler.scheduleAtFixedRate(this::checkAndPing, PING_INTERVAL, PING_INTERVAL, TimeUnit.MILLISECONDS);
    }

    private void checkAndPing() {
        // A missing socket, a dropped connection or an unanswered previous ping each count as one
        // failure and reconnect after 1 s.
        if (connection == null || !connection.isConnected() || !connection.lastPingPongCompleted()) {
            LOGGER.info("No connection, reconnecting");
            incrementFailsAndReconnect(1000);
            return;
        }

        // No ping is sent while the socket reports it is still connecting; the next tick checks
        // again.
        if (!connection.isConnecting()) {
            try {
                connection.ping();
            } catch (Exception e) {
                LOGGER.info("Failed to ping, reconnecting");
                incrementFailsAndReconnect(5000);
            }
        }
    }

    private synchronized void connect(long delay) {
        // A new socket is made only when a connection is wanted and the current one has no
        // connection, so repeated calls do not stack sockets.
        if (!(shouldBeConnected.get() && (connection == null || connection.hasNoConnection()))) {
            return;
        }

        connection = new VisionWebSocket(vision, auth, client, delay) {

            private boolean hadConnection = false;
            // Guards against a second reconnect from the same socket when both the failure and the
            // disconnect callbacks fire.
            private boolean reconnecting = false;

            @Override
            protected void onConnected() {
                if (VisionConnection.this.hadDisconnected) {
                    McUtils.sendFeedback("Reconnected to Welraro Server");
                    VisionConnection.this.hadDisconnected = false;
                }
                hadConnection = true;
                VisionConnection.this.fails = 0;

                VisionConnection.this.vision.settings.forceUpdate();
            }

            @Override
            public void onFailedConnection(Throwable throwable) {
                boolean invalidToken = throwable instanceof InvalidTokenException;
                // An invalid token logs out of auth before the retry, which then comes after 1 s
                // instead of 5 s.
                if (invalidToken) VisionConnection.this.auth.logout();

                // if should still be connected
                if (VisionConnection.this.shouldBeConnected.get()) {
                    if (invalidToken) {
                        VisionConnection.this.LOGGER.info("Failed to connect because submitted invalid token, reconnecting after relog");

                        reconnect(1000);
                    } else {
                        VisionConnection.this.LOGGER.info("Failed to connect, trying to reconnect", throwable);

                        reconnect(5000);
                    }
                }
            }

            @Override
            protected void onDisconnect() {
                // Only a socket that had connected shows the error, so failed attempts stay silent
                // in chat.
                if (hadConnection) {
                    McUtils.sendError("Disconnected from Welraro Server");
                    VisionConnection.this.hadDisconnected = true;
                }

                if (VisionConnection.this.shouldBeConnected.get()) {
                    VisionConnection.this.LOGGER.info("Disconnected, trying to reconnect");

                    reconnect(5000);
                }
            }

            private synchronized void reconnect(int delay) {
                if (reconnecting) return;
                reconnecting = true;
                VisionConnection.this.incrementFailsAndReconnect(delay);
            }

        };
    }

    private synchronized void disconnect() {
        if (connection != null && !connection.hasNoConnection()) {
            connection.disconnect();
        }
    }

    private void failed() {
        fails++;
        // For example, the fifth failure in a row clears shouldBeConnected and stops the health
        // check; only a join or tryConnect starts again.
        if (fails >= MAX_FAILS) {
            LOGGER.warn("Failed to connect for {} times, will not attempt to reconnect until rejoining Wynncraft", fails);
            McUtils.sendError("Connection to Welraro Server failed after multiple attempts, certain features may not work!");
            shouldBeConnected.set(false);
            stopPing();
        }
    }

    private void incrementFailsAndReconnect(int delay) {
        // A socket that is still connecting is left alone and no failure is counted.
        if (connection != null && connection.isConnecting()) {
            return;
        }

        // The failure is counted first so that, on reaching MAX_FAILS, no new socket is opened
        // below; the old socket is closed before connect, which replaces only a socket with no
        // connection.
        failed();
        disconnect();
        if (fails < MAX_FAILS) {
            connect(delay);
        }
    }

}
