/*
 * Exercises the backend link across join and leave. Joining signs in and loads data, settings sync
 * in both directions, and a finished raid goes out as a packet with its streak change drawn. The
 * test backend is checked directly through VisionServer and through Request calls made with the
 * client's sign-in.
 */
package com.welraro.service.vision;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.feature.vision.WelraroUserConfiguration;
import com.welraro.persistent.config.Config;
import com.welraro.service.Services;
import com.welraro.util.request.Request;
import host.server.VisionServer;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import tools.jackson.databind.JsonNode;

class VisionServiceTest {
    /**
     * Finds a user setting by display name and casts it unchecked; the cast holds only for boolean
     * settings.
     */
    @SuppressWarnings("unchecked")
    private static Config<Boolean> setting(String name) {
        return (Config<Boolean>) WelraroUserConfiguration.getInstance().getSettings().stream()
                .filter(entry -> entry.getDisplayName().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void joinSignsInAndLoadsDataLeaveClosesAndRejoinAppliesStoredSettings() {
        Game.run("join", "wait 2000");
        assertTrue(Services.multiplayer.isInWynncraft());
        assertTrue(Services.vision.isLoggedIn() && Services.vision.isConnected());
        assertEquals("Player", Services.vision.getClientData().orElseThrow().getUsername());
        assertTrue(Services.vision.settings.getLastSync() != null);

        // changed on the server by another client of the same account
        Request.welraroJson(Services.vision.settings(), "PATCH", Map.of("gatheringTelemetry", false));
        // After the 10.5 s wait, both the game-server state and the backend connection are
        // expected to be down.
        Game.run("leave", "wait 10500");
        assertFalse(Services.multiplayer.isInWynncraft() || Services.vision.isConnected());
        Game.run("join", "wait 2000");
        assertFalse(setting("Gathering Telemetry").get());
    }

    @Test
    void configToggleIsPatchedAndStored() {
        Game.run("join", "wait 2000");
        setting("Lootrun Rewards Telemetry").set(false);
        // The toggle is expected to reach the server within the second's wait, where it is read
        // back under the key lootrunRewardsTelemetry.
        Game.run("wait 1000");
        assertFalse(VisionServer.settingsOf(Services.session.getPlayerUuid()).get("lootrunRewardsTelemetry").asBoolean());
    }

    @Test
    void finishedRaidIsSentAndTheStreakUpdateIsShown() {
        List<String> shown = Game.run("join", "wait 2000", "title Your equipment and potions are locked", "title Nest of The Grootslangs",
                "scoreboard Raid:|Hold the platform", "tick", "title Raid Completed", "wait 2000", "tick");
        JsonNode packet = VisionServer.receivedPackets().getLast();
        // Type, raid code and reason of the last received packet are joined into one string so a
        // single assertion compares all three.
        assertEquals("raid_update nog COMPLETED", packet.get("type").asString() + " " + packet.get("raid").asString() + " " + packet.get("reason").asString());
        // The streak is expected to go from 2 to 3, so the test backend starts this player at 2.
        // The client data then holds 3.
        assertTrue(shown.stream().anyMatch(line -> line.endsWith("current streak 2 ➜ 3 ▲1")), shown::toString);
        assertEquals(3, Services.vision.getClientData().orElseThrow().getRaids().getTotalRaidData().getStreak());
    }
}
