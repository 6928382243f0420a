/*
 * Enters a Canyon Colossus raid with the cores overlay on and the warning threshold at two. It
 * then shows a boss bar with 2 of 3 cores spawned, which must draw both the core count and the
 * kill warning.
 */
package com.welraro.feature.raid;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.feature.Feature;
import java.util.List;
import org.junit.jupiter.api.Test;

class TccFeatureTest {
    @Test
    void bossBarCoresShowInTheColossusRoom() {
        Game.run("join", "wait 1500");
        TccFeature tcc = Feature.getInstance(TccFeature.class);
        tcc.enable();
        tcc.coresOverlay.getEnabledConfig().set(true);
        // With the threshold at TWO, the 2 spawned cores reach it, so "KILL CORES" is expected.
        tcc.warningThreshold.set(TccFeature.CoreWarning.TWO);
        List<String> shown = Game.run("title Your equipment and potions are locked", "title The Canyon Colossus",
                "scoreboard Raid:|Calm the canyon's", "tick", "bossbar 2/3 Cores Spawned - Damage Resistance 40%", "render");
        assertTrue(shown.stream().anyMatch(line -> line.startsWith("[hud] 2/3 Cores @")), shown::toString);
        assertTrue(shown.stream().anyMatch(line -> line.startsWith("[hud] KILL CORES @")), shown::toString);
    }
}
