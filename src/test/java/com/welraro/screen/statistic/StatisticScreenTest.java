/*
 * Plays one Grootslangs raid to completion with scripted title and scoreboard lines. It then opens
 * the statistics screen's raid page and checks that the completed raid counts one and a raid not
 * played counts zero.
 */
package com.welraro.screen.statistic;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.screen.Ui;
import java.util.List;
import org.junit.jupiter.api.Test;

class StatisticScreenTest {
    @Test
    void raidPageShowsTheRecordedRaids() {
        Game.run("join", "wait 1500", "title Your equipment and potions are locked", "title Nest of The Grootslangs",
                "scoreboard Raid:|Hold the platform", "tick", "title Raid Completed", "wait 500");
        assertTrue(Game.run("/welraro stats").contains("[screen] StatisticScreen"));
        Ui.click(Ui.find("Raid Statistics"));
        List<String> shown = Game.run("render");
        // The two spaces after the raid name are part of the expected line.
        assertTrue(shown.stream().anyMatch(line -> line.startsWith("[hud] Nest of The Grootslangs  Completions: 1")), shown::toString);
        assertTrue(shown.stream().anyMatch(line -> line.startsWith("[hud] The Canyon Colossus  Completions: 0")), shown::toString);
    }
}
