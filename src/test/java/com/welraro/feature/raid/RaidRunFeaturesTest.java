/*
 * Runs one whole Grootslangs raid before the tests and keeps two outputs: the lines shown during
 * the raid and those after its completion title. The raid switches on the tracker's overlay and
 * summary, the streak overlay and the potion notification. During the raid the player holds a
 * shiny Raids Won item in slot index 2 and a potion stack with 3 charges. Damage comes from a text
 * display showing -1500 and -300, and the objective then changes to the next room. Each test
 * matches those stored lines with regular expressions.
 */
package com.welraro.feature.raid;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.OverlayConfig;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** One Grootslangs raid, run to completion, with the raid features' overlays and end-of-raid messages switched on. */
class RaidRunFeaturesTest {
    private static List<String> during, end;

    @SuppressWarnings("unchecked")
    private static void switchOn(Feature feature, String setting) {
        // Sets every setting with that display name: overlays through their enabled toggle,
        // anything else as a Boolean config.
        feature.getSettings().stream().filter(entry -> entry.getDisplayName().equals(setting)).forEach(entry -> {
            if (entry instanceof OverlayConfig overlay) overlay.getEnabledConfig().set(true);
            else ((Config<Boolean>) entry).set(true);
        });
    }

    @BeforeAll
    static void runARaid() {
        Game.run("join", "wait 1500");
        RaidStatTrackerFeature tracker = Feature.getInstance(RaidStatTrackerFeature.class);
        switchOn(tracker, "Raid Progress Overlay");
        switchOn(tracker, "Raid Summary");
        switchOn(Feature.getInstance(RaidStreakFeature.class), "Raid Streak Overlay");
        PotionNotificationFeature potions = Feature.getInstance(PotionNotificationFeature.class);
        potions.enable();
        potions.notifyIfNoStack.set(false);
        // The two damage figures sum to 1800, reported as 1.8K in the first room. The short wait
        // before the objective changes keeps the room times under a second.
        during = Game.run("inventory 2 ⬡ Shiny Stardust|⬡ Raids Won: 5", "inventory 20 §dPotions of Healing [3/30]|Heals 30% of your health",
                "title Your equipment and potions are locked", "title Nest of The Grootslangs",
                "scoreboard Raid:|Hold the platform", "tick", "textdisplay 0 0 0 §4-1500 ❤ §2-300 ✤", "wait 50", "scoreboard Raid:|Collect 10 Slimy Goo", "tick", "render");
        // The completion title ends the raid; the wait gives the summary and reminders time to be
        // sent.
        end = Game.run("title Raid Completed", "wait 1000");
    }

    private static boolean shows(List<String> shown, String regex) {
        // String.matches must match the whole line, so each pattern ends in ".*" where a position
        // suffix follows.
        return shown.stream().anyMatch(line -> line.matches(regex));
    }

    @Test
    void trackerOverlayShowsEachRoomAndTheTotalsDuringTheRaid() {
        assertTrue(shows(during, "\\[hud] « Nest of The Grootslangs » @.*"), during::toString);
        assertTrue(shows(during, "\\[hud] Slimey Platform: 0:00\\.\\d{3} \\[--] \\(1\\.8K\\) @.*"), during::toString);
        // The second room starts after the damage text was shown, so its damage is 0.
        assertTrue(shows(during, "\\[hud] Slime Gathering: 0:00\\.\\d{3} \\[--] \\(0\\) @.*"), during::toString);
        assertTrue(shows(during, "\\[hud] Total Time: 0:00\\.\\d{3} \\(0:00\\.\\d{3}\\) @.*"), during::toString);
    }

    @Test
    void trackerSummaryIsSentWhenTheRaidEnds() {
        assertTrue(shows(end, "\\[chat] \\[ Nest of The Grootslangs ]"), end::toString);
        assertTrue(shows(end, "\\[chat] Slimey Platform - 0:00\\.\\d{3} \\[--] \\(1\\.8K\\)"), end::toString);
        // The total line carries two times and the raid's summed damage.
        assertTrue(shows(end, "\\[chat] Total Time & Damage: 0:00\\.\\d{3} \\+ 0:00\\.\\d{3} \\(1\\.8K\\)"), end::toString);
    }

    @Test
    void streakOverlayShowsTheStreaksFromTheClientData() {
        // the local Vision server's data for the client user "Player": total and NOG streaks of 2
        assertTrue(shows(during, "\\[hud] Overall: 2 @.*") && shows(during, "\\[hud] Gtslangs: 2 @.*")
                && shows(during, "\\[hud] Colossus: 0 @.*"), during::toString);
    }

    @Test
    void potionsBelowTheThresholdAreNotifiedAtTheEnd() {
        // The stack's 3 of 30 charges are under the threshold of 10.
        assertTrue(shows(end, "\\[chat] +You have less than 10 potion charges remaining!"), end::toString);
    }

    @Test
    void partyIsScannedOnStartAndAShinyRaidsWonItemIsRemindedOnCompletion() {
        assertTrue(during.contains("[sent] /scan-party"), during::toString);
        // The item sits at slot index 2, reported one-based as "Slot 3".
        assertTrue(shows(end, "\\[chat] Swap to your Slot 3 \\(.*Raids Won.*\\)"), end::toString);
    }
}
