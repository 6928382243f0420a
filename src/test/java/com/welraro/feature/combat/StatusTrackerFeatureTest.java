/*
 * Checks the status tracker's overlay slots: effects read from tab-list footers and boss bars,
 * slots and templates added through the feature's config buttons, class filters, and a character
 * change clearing old effects. press() runs a button's action the way the config screen does and
 * returns the feature's newest child, which is the slot the button just added. shows() matches a
 * HUD line by its text before the " @" position suffix.
 */
package com.welraro.feature.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.component.ConfigButton;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.combat.trickster.TricksterAbility;
import com.welraro.wynncraft.combat.trickster.TricksterStatusSnapshot;
import com.welraro.wynncraft.statuseffect.StatusEffect;
import java.util.List;
import org.junit.jupiter.api.Test;

class StatusTrackerFeatureTest {
    /** Presses the feature's config button with that text, as the config screen's button does. */
    private static StatusTrackerProfile press(StatusTrackerFeature feature, String text) {
        feature.getSettings().stream().filter(entry -> entry instanceof ConfigButton button && button.getText().getString().equals(text))
                .forEach(entry -> ((ConfigButton) entry).getOnPress().accept(null));
        return (StatusTrackerProfile) feature.getChildren().getLast();
    }

    private static boolean shows(List<String> shown, String text) {
        return shown.stream().anyMatch(line -> line.startsWith("[hud] " + text + " @"));
    }

    @Test
    void addedSlotsShowTheListedStatusEffects() {
        Game.run("join", "wait 1500", "footer §7Vanish §a(0:08) §7Leap §a(**:**)");
        StatusTrackerFeature tracker = Feature.getInstance(StatusTrackerFeature.class);
        StatusTrackerProfile slot = press(tracker, "+ Add Overlay");
        // A listed effect missing from the footer still shows, as READY!, and the "&c" prefix is
        // not part of the shown name. The footer's (0:08) becomes 8s.
        slot.statusList.set("Vanish, &cMirror Image");
        List<String> shown = Game.run("render");
        assertTrue(shows(shown, "« Status 1 »") && shows(shown, "Vanish: 8s") && shows(shown, "Mirror Image: READY!"), shown::toString);

        StatusTrackerProfile boltslinger = press(tracker, "+ Boltslinger Template");
        assertEquals("Boltslinger", boltslinger.getDisplayName());
        // With the class filter set to NONE, the slot renders whatever class is played. Leap's
        // (**:**) timer shows as "**".
        boltslinger.classFilter.set(StatusTrackerProfile.ClassFilterType.NONE);
        shown = Game.run("render");
        assertTrue(shows(shown, "« Boltslinger »") && shows(shown, "Leap: **"), shown::toString);

        press(tracker, "+ Riftwalker Template");
        // Left with its class filter, the Riftwalker slot stays hidden even though its effect is
        // in the footer.
        assertFalse(shows(Game.run("footer §7Riftbound §a(0:10)", "render"), "« Riftwalker »"));
        // a Dark Wizard (Mage) picked in the character menu: the old character's effects go, the Mage slot shows
        Game.run("container Characters", "item 11 §bCharacter|§e- §7Class: §fDark Wizard", "end", "hover 11", "close");
        assertTrue(Wynncraft.statusEffects.getActiveEffects().isEmpty());
        // The footer is sent again after the character change, because the change cleared every
        // active effect. Only then is the Mage slot expected to show.
        shown = Game.run("footer §7Riftbound §a(0:10)", "wait 1000", "render");
        assertTrue(shows(shown, "« Riftwalker »"), shown::toString);
    }

    @Test
    void acolyteSlotShowsTheBloodPoolBar() {
        Game.run("join", "wait 1500");
        press(Feature.getInstance(StatusTrackerFeature.class), "+ Acolyte Template").classFilter.set(StatusTrackerProfile.ClassFilterType.NONE);
        // The bracketed current/max pair in the boss bar becomes the Blood Pool line, 105/160.
        List<String> shown = Game.run("bossbar §cBlood Pool §4[§c105/160§4]", "render");
        assertTrue(shows(shown, "« Acolyte »") && shows(shown, "Blood Pool: 105/160"), shown::toString);
    }

    @Test
    void tricksterCooldownsComeFromTheFooter() {
        Game.run("join", "wait 1500", "footer §7Bamboozle §a(0:12)");
        TricksterStatusSnapshot snapshot = Wynncraft.trickster.snapshot();
        // A 0:12 footer timer reads as 12 seconds, the ability still counts as available, and the
        // snapshot records a nonzero time of its last relevant update.
        assertEquals(12, snapshot.cooldown(TricksterAbility.BAMBOOZLE).remainingSeconds());
        assertTrue(snapshot.cooldown(TricksterAbility.BAMBOOZLE).available() && snapshot.lastRelevantTime() > 0);
    }

    @Test
    void footerTimersFollowTheLatestFooterAndTheIconBeforeTheName() {
        // The second footer replaces the first, so Armour Powder reads 5 seconds, not 30. The icon
        // before Strength marks it as a potion effect.
        Game.run("join", "wait 1500", "footer ✦ Armour Powder §a(0:30) Ⓛ§7 Strength §a(0:20)", "footer ✦ Armour Powder §a(0:05) Ⓛ§7 Strength §a(0:20)");
        assertEquals(5, Wynncraft.statusEffects.get("Armour Powder").remainingSeconds());
        assertEquals(StatusEffect.Source.POTION, Wynncraft.statusEffects.get("Strength").source());
    }
}
