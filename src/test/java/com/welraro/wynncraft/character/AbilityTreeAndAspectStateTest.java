package com.welraro.wynncraft.character;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.feature.Feature;
import com.welraro.feature.raid.TnaFeature;
import java.util.List;
import org.junit.jupiter.api.Test;

class AbilityTreeAndAspectStateTest {
    @Test
    void theAbilityTreeAndAspectMenusShownEnableTheAscendancyAim() {
        Game.run("join", "wait 1500");
        TnaFeature tna = Feature.getInstance(TnaFeature.class);
        tna.enable();
        tna.ascendancyAimWaypoint.set(true);
        List<String> shown = Game.run("container Characters", "item 11 Character|Class: Warrior", "end", "hover 11", "close",
                "title Your equipment and potions are locked", "title The Nameless Anomaly", "scoreboard Raid:|Collect 5 Void Matter", "tick", "render");
        assertFalse(shown.stream().anyMatch(line -> line.contains("Aim Here!")), shown::toString);
        // Sacred Surge is still to unlock on the first view of the page (its icon's unlocked model value is 4)
        shown = Game.run("container Abilities", "item 2 Half-Moon Swipe", "model 2 4", "item 6 Unlock Sacred Surge ability", "model 6 5", "end",
                "container Abilities", "item 2 Half-Moon Swipe", "model 2 4", "item 6 Sacred Surge", "model 6 4", "end",
                "container Aspects", "item 4 Aspect of Skyward Strikes|Tier I", "item 11 Empty Aspect Socket", "item 15 Empty Aspect Socket",
                "item 18 Locked Aspect Socket", "item 26 Locked Aspect Socket", "end", "close", "render");
        assertTrue(shown.stream().anyMatch(line -> line.contains("Aim Here!")), shown::toString);
    }
}
