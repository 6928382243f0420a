/*
 * Chooses gambits in the raid-ready menu and starts a Grootslangs raid once, before any test runs.
 * Both outputs are kept in static fields, and every test continues from the same game state. The
 * tests check the menu's slot labels, the overlay listing the enabled gambits, the warning before
 * a misfire, and the range circles drawn only outside a buff room.
 */
package com.welraro.feature.raid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.feature.Feature;
import java.util.List;
import java.util.function.Consumer;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Gambits chosen in the raid-ready menu, then a Grootslangs raid with them. */
class GambitFeatureTest {
    private static List<String> menu, raid;

    @BeforeAll
    static void chooseGambitsAndStartTheRaid() {
        // Gambits offering "Click to Disable" are the enabled ones, so Glutton's, offering "Click
        // to Enable", must be left out of the raid overlay.
        menu = Game.run("join", "wait 1500", "container \udaff\udfe1\ue00c",
                "item 1 Maddening Mage's Gambit|Your spells misfire|Click to Disable",
                "item 3 Myopic's Gambit|You cannot damage far mobs|Click to Disable",
                "item 5 Glutton's Gambit|Picking up buffs|Click to Enable", "end", "render", "close");
        // The lock title, the raid title and a room objective on the scoreboard together put the
        // harness into the raid; the tick applies the scoreboard.
        raid = Game.run("title Your equipment and potions are locked", "title Nest of The Grootslangs",
                "scoreboard Raid:|Hold the platform", "tick", "render");
    }

    private static boolean shows(List<String> shown, String text) {
        // Matches on the text before the " @" position suffix, so where a line is drawn does not
        // matter.
        return shown.stream().anyMatch(line -> line.startsWith("[hud] " + text + " @"));
    }

    @Test
    void menuLabelsTheGambitSlotsAndTheOverlayListsTheEnabledOnes() {
        // In the menu each slot is labelled with the first word of its gambit's name, and the raid
        // overlay is not drawn yet.
        assertTrue(shows(menu, "Maddening") && shows(menu, "Myopic") && shows(menu, "Glutton"), menu::toString);
        assertFalse(shows(menu, "« Maddening Mage's Gambit »"), menu::toString);
        assertTrue(shows(raid, "« Maddening Mage's Gambit »") && shows(raid, "(Misfire in 15 spells)"), raid::toString);
        assertTrue(shows(raid, "« Myopic's Gambit »"), raid::toString);
        assertFalse(raid.toString().contains("Glutton"), raid::toString);
    }

    @Test
    void theSpellBeforeAMisfireIsWarned() {
        List<String> shown = List.of();
        // Each pass replays one cast: a slot text, two action-bar updates and a render. Fourteen
        // casts bring the count from 15 down to 1.
        for (int spell = 1; spell <= 14; spell++) {
            shown = Game.run("slot 36 Heal spell cast! [-20 ✺]", "actionbar \uE100 \uE106 \uE101 \uE106 \uE100", "actionbar \uE102", "render");
        }
        // Only the output of the last pass is checked: it must carry the sound and both warning
        // lines.
        assertTrue(shown.contains("[sound] minecraft:field_14833"), shown::toString);
        assertTrue(shows(shown, "§cMisfiring next spell!") && shows(shown, "(Misfiring next spell!)"), shown::toString);
    }

    @Test
    void rangeCirclesAreDrawnInTheRaidButNotInABuffRoom() {
        Feature.getInstance(RangeGambitsCircleFeature.class).enable();
        // Posts the end-of-main world render event with the context that drawCalls builds.
        Consumer<WorldRenderContext> frame = c -> WorldRenderEvents.END_MAIN.invoker().endMain(c);
        assertTrue(TwpRoom3FeatureTest.drawCalls(frame) > 0);
        // Changing the objective to the buff choice moves the raid into a buff room, where no
        // circles may be drawn.
        Game.run("scoreboard Raid:|Choose a buff or go", "tick");
        assertEquals(0, TwpRoom3FeatureTest.drawCalls(frame));
    }
}
