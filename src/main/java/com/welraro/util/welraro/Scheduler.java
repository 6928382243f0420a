/*
 * Drives a once-per-second background tick that counts elapsed seconds and sends a heartbeat to
 * the API every heartbeatDelay seconds while client.field_1724 is non-null. It also provides
 * forced and offline notifications. All three requests carry the player UUID, name, mod version
 * and a password encrypted with WelraroClient.key, so Initializer must have set that key first.
 * The seconds counter is incremented by the executor thread and read by the warning text and the
 * offline interval.
 */
package com.welraro.util.welraro;

import com.fasterxml.jackson.databind.JsonNode;
import com.welraro.WelraroClient;
import com.welraro.util.general.McUtils;
import com.welraro.util.general.general;
import com.welraro.util.player.status.PlayerState;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class Scheduler {
    /**
     * Counts ticks since init was called; with 1000 ms ticks this is roughly elapsed seconds.
     */
    public static int seconds = 0;
    /**
     * In ticks of one second, so 600 gives a heartbeat about every ten minutes.
     */
    public static final int heartbeatDelay = 600;
    /**
     * Epoch milliseconds of the last accepted forceHeartbeat call; 0 lets the first call through.
     */
    public static long lastForcedHeartbeat = 0;
    /**
     * One thread runs every looper tick, so ticks execute one after another.
     */
    private final static ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    public static void init() {
        // Fixed rate with no initial delay, so the first tick runs immediately.
        executor.scheduleAtFixedRate(Scheduler::looper, 0, 1000, TimeUnit.MILLISECONDS);
    }

    private static void looper() {
        seconds += 1;

        class_310 client = class_310.method_1551();
        if (client != null) {
            if (client.field_1724 != null) {
            }

            // At ticks 600, 1200 and so on, a heartbeat with interval 600 is sent; a tick where
            // field_1724 is null skips that heartbeat with no retry.
            if (seconds % heartbeatDelay == 0) {
                if (client.field_1724 != null) {
                    heartbeat(heartbeatDelay);
                }
            }
        }
    }

    public static void shutdown() {
        // Interrupts a running tick and drops pending ones; a shut-down executor cannot be
        // restarted.
        executor.shutdownNow();
    }

    public static void forceHeartbeat() {
        long now = System.currentTimeMillis();

        // A 7.5 second cooldown: a call 5000 ms after the last accepted one is refused, while one
        // at 8000 ms goes through and resets the timer.
        if (now - lastForcedHeartbeat > 7500) {
            lastForcedHeartbeat = now;

            McUtils.sendFeedback("§cForcing welraro heartbeat");

            heartbeat(0);
        } else {
            McUtils.sendError("Getting tachycardia. (On cooldown!)");
        }
    }

    public static void heartbeat(int delay) {
        // A null result from permissionCheck(false) stops the heartbeat before any request is
        // made.
        if (Whitelist.permissionCheck(false) == null) {
            return;
        }

        JsonNode res = general.requestAPI("https://welraro-api.example/?fx=heartbeat_player&uuid=" + PlayerState.player.getPlayerUuid() +
                "&name=" + PlayerState.player.getPlayerName() + "&ver=" + WelraroClient.version + "&password=" + Cipher.encrypt("password", WelraroClient.key) + "&interval=" + delay);

        // A failed request must not throw, or the scheduled looper would stop for good
        if (res == null) {
            return;
        }

        String status = res.at("/status").asText();

        // Only a status of failed, in any letter case, produces a warning, and only while
        // field_1724 is non-null; other values are ignored.
        if (status.equalsIgnoreCase("failed") && class_310.method_1551().field_1724 != null) {
            McUtils.sendWarning("Heartbeat failed! (" + seconds + ")");
        }
    }

    /**
     * Sends the seconds since the last scheduled heartbeat as the interval, so seconds 1450 gives
     * 1450 % 600 = 250; the response is discarded.
     */
    public static void offline() {
        general.requestAPI("https://welraro-api.example/?fx=offline_player&uuid=" + PlayerState.player.getPlayerUuid() +
                "&name=" + PlayerState.player.getPlayerName() + "&ver=" + WelraroClient.version + "&password=" + Cipher.encrypt("password", WelraroClient.key) + "&interval=" + seconds % heartbeatDelay);
    }
}
