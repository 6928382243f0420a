/*
 * Checks that, with the overlay display set to bombs, the gathering render condition turns on only
 * when a Bomb Bell message names the world the tab list reports.
 */
package com.welraro.feature.professions;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.FixedValueConfig;
import org.junit.jupiter.api.Test;

class GatheringBombConditionTest {
    @Test
    @SuppressWarnings("unchecked")
    void overlaysShowOnTheTabListsWorldOnceTheBombBellAnnouncesABombThere() {
        Game.run("join", "wait 1500");
        ((FixedValueConfig<GatheringStatTrackerFeature.OverlayDisplay>) Feature.getInstance(GatheringStatTrackerFeature.class).getSettings().stream()
                .filter(FixedValueConfig.class::isInstance).findFirst().orElseThrow()).set(GatheringStatTrackerFeature.OverlayDisplay.BOMB);
        // The tab list places the player on WC3, so a bomb thrown on WC7 must leave the condition
        // off.
        Game.run("tablist Friends|Global [WC3]", "chat [Bomb Bell] Steve has thrown a Profession Speed Bomb on WC7");
        assertFalse(GatheringStatTrackerFeature.getRenderCondition());
        // A bomb announced for WC3, the tab list's world, turns it on.
        Game.run("chat [Bomb Bell] Alex has thrown a Profession XP Bomb on WC3");
        assertTrue(GatheringStatTrackerFeature.getRenderCondition());
    }
}
