/*
 * Toggles the user configuration's telemetry settings and checks what reaches the local Vision
 * server. The raid streak setting depends on raid telemetry, and raid telemetry is locked while a
 * raid is running. Leaving mid-raid must still send an end packet with the DISCONNECTED reason.
 */
package com.welraro.feature.vision;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.feature.chat.ChatFeaturesTest;
import com.welraro.persistent.config.ValueConfig;
import com.welraro.service.Services;
import com.welraro.wynncraft.Wynncraft;
import host.server.VisionServer;
import org.junit.jupiter.api.Test;

class WelraroUserConfigurationTest {
    @Test
    void telemetryTogglesReachTheServerAndRaidStreakFollowsRaidTelemetry() {
        Game.run("join", "wait 1500");
        WelraroUserConfiguration user = WelraroUserConfiguration.getInstance();
        ValueConfig<Boolean, ?> raidTelemetry = ChatFeaturesTest.setting(user, "Raid Telemetry");
        ValueConfig<Boolean, ?> raidStreak = ChatFeaturesTest.setting(user, "Raid Streak");
        ValueConfig<Boolean, ?> gathering = ChatFeaturesTest.setting(user, "Gathering Telemetry");
        assertEquals(true, raidStreak.get());
        raidTelemetry.set(false);
        gathering.set(false);
        // the streak needs raid telemetry: turning it back on alone is refused
        raidStreak.set(true);
        // The wait gives the changed settings time to reach the server.
        Game.run("wait 1000");
        var settings = VisionServer.settingsOf(Services.session.getPlayerUuid());
        // Raid telemetry and gathering are off, the streak was refused and is off, and the
        // untouched lootrun rewards setting stays true.
        assertEquals("{false, false, false, true}", "{" + settings.get("raidTelemetry") + ", " + settings.get("raidStreak") + ", "
                + settings.get("gatheringTelemetry") + ", " + settings.get("lootrunRewardsTelemetry") + "}");
        assertFalse(raidStreak.get());
        // raid telemetry cannot change during a raid
        raidTelemetry.set(true);
        Game.run("title Your equipment and potions are locked", "title Nest of The Grootslangs", "scoreboard Raid:|Hold the platform", "tick");
        assertTrue(Wynncraft.raid.isInRaid());
        // During the raid this change is ignored.
        raidTelemetry.set(false);
        assertTrue(raidTelemetry.get());
        // leaving mid-raid still reports the raid's end
        Game.run("leave", "wait 1500");
        assertTrue(VisionServer.receivedPackets().toString().contains("\"reason\":\"DISCONNECTED\""));
    }
}
