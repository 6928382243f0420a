/*
 * Drives the scripted game runner and checks that typed chat text, boss bar text and the tab list
 * footer reach the mod's handlers. Each test feeds input lines to Game.run, then inspects the
 * returned output lines or the status effect tracker's state. The core warning test first enters a
 * raid with a lock title, a raid title, a scoreboard line and a tick. Only after that does it feed
 * boss bar updates and render.
 */
package com.welraro.mixin.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.Welraro;
import com.welraro.feature.Feature;
import com.welraro.feature.raid.TccFeature;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.character.events.CharacterChangeEvent;
import com.welraro.wynncraft.statuseffect.StatusEffect;
import java.util.List;
import org.junit.jupiter.api.Test;

class GameEventsTest {
    @Test
    void typedTextGetsEmojis() {
        // The emoji name typed in chat is expected back as a single character, printed in the
        // runner's <U+....> form.
        assertTrue(Game.run("join", "type hi :welraro:").contains("[hud] hi <U+E00F>"));
    }

    @Test
    void bossBarTextReachesTheColossusCoreWarning() {
        Game.start();
        TccFeature tcc = Feature.getInstance(TccFeature.class);
        // The feature is switched on and its threshold set to TWO, so the warning is expected only
        // at two spawned cores. At 1/3 no "KILL CORES" line is drawn; at 2/3 one is.
        tcc.getFeatureToggle().set(true);
        tcc.warningThreshold.set(TccFeature.CoreWarning.TWO);
        List<String> shown = Game.run("join", "title Your equipment and potions are locked", "title The Canyon Colossus",
                "scoreboard Raid:|Calm the canyon's core", "tick", "bossbar §c1/3 Cores Spawned - Damage Resistance 20%",
                "render");
        assertFalse(shown.stream().anyMatch(line -> line.startsWith("[hud] KILL CORES")), shown::toString);
        shown = Game.run("bossbar §c2/3 Cores Spawned - Damage Resistance 40%", "render");
        assertTrue(shown.stream().anyMatch(line -> line.startsWith("[hud] KILL CORES")), shown::toString);
    }

    @Test
    void tabListFooterFillsStatusEffectsUntilCharacterChange() {
        // The footer carries three timer forms. "(1:30)" is read as 90 seconds. "(**:**)" is read
        // as indeterminate and reported as -1 seconds. "(0:00)" counts as sub-second but still
        // active. Each effect is also expected with its own source.
        Game.run("join", "footer §dStatus Effects: Ⓛ §7Strength §8(1:30) \ue01b §7Saturation §a(**:**) ✤ Heal Boost §4(0:00)");
        StatusEffect strength = Wynncraft.statusEffects.get("Strength");
        assertTrue(strength.isActive() && !strength.indeterminate(), strength::toString);
        assertEquals(90, strength.remainingSeconds());
        assertEquals(StatusEffect.Source.POTION, strength.source());
        StatusEffect saturation = Wynncraft.statusEffects.get("Saturation");
        assertTrue(saturation.isActive() && saturation.indeterminate() && saturation.remainingSeconds() == -1, saturation::toString);
        assertEquals(StatusEffect.Source.BUFF, saturation.source());
        StatusEffect healBoost = Wynncraft.statusEffects.get("Heal Boost");
        assertTrue(healBoost.subSecond() && healBoost.isActive(), healBoost::toString);
        assertEquals(StatusEffect.Source.POWDER_SPECIAL, healBoost.source());
        assertEquals(3, Wynncraft.statusEffects.getActiveEffects().size());

        // The later footer names only Strength, so Saturation, no longer listed, is expected
        // inactive. The character change then empties the active list and stops observing Strength
        // altogether.
        Game.run("footer Ⓛ §7Strength §8(1:29)");
        assertFalse(Wynncraft.statusEffects.get("Saturation").isActive());
        Welraro.postEvent(new CharacterChangeEvent());
        assertEquals(List.of(), Wynncraft.statusEffects.getActiveEffects());
        assertFalse(Wynncraft.statusEffects.isObserved("Strength"));
    }
}
