/*
 * Starts the program through Game and runs one scripted session covering help, the config screen,
 * joining, an emoji in chat and a raid from its lock title to completion. It then checks the
 * printed lines for each effect. Game.run drops the echoed "> " input lines, so only output the
 * mod produced is asserted.
 */
package com.welraro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.feature.Feature;
import com.welraro.feature.raid.RaidStatTrackerFeature;
import java.util.List;
import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void startsFromTheEntrypointAndRunsTheExampleHappenings() {
        // The raid steps run in order: the lock title, the raid name title, the scoreboard with a
        // tick, then the completion title. The statistics file line is asserted only after all of
        // them have run.
        List<String> shown = Game.run("/welraro help", "/welraro config", "close", "join", "wait 1500", "chat hi :welraro:",
                "title Your equipment and potions are locked", "title Nest of The Grootslangs",
                "scoreboard Raid:|Hold the platform", "tick", "title Raid Completed", "wait 500");
        assertEquals("1.0.0", Welraro.versionString());
        assertTrue(Feature.getInstance(RaidStatTrackerFeature.class) != null);
        assertTrue(shown.contains("[chat] /welraro config - Opens welraro configuration menu"), shown::toString);
        assertTrue(shown.contains("[screen] ConfigScreen"), shown::toString);
        assertTrue(shown.contains("[chat] hi <U+E00F>"), shown::toString);
        assertTrue(shown.contains("[sent] /scan-party"), shown::toString);
        assertTrue(shown.contains("[file] welraro/raid/statistics.json"), shown::toString);
    }
}
