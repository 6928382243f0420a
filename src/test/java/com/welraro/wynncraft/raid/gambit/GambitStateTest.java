/*
 * Reads the gambit and guild raid items of the raid ready menu, then starts and completes a Canyon
 * Colossus run to check that the guild raid flag and the SR reach the tracked raid.
 */
package com.welraro.wynncraft.raid.gambit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.TrackedRaid;
import com.welraro.wynncraft.screen.ScreenType;
import org.junit.jupiter.api.Test;

class GambitStateTest {
    @Test
    void raidReadyMenuSetsGambitsGuildRaidAndTheSrBonus() {
        // Each gambit's last lore line sets its state: Click to Disable means on, Click to Enable
        // means off, and the limit line leaves Myopic off.
        Game.run("join", "container " + ScreenType.RAID_READY.getTitle(),
                "item 1 Sadist's Gambit|Lose HP|Click to Disable",
                "item 3 Anemic's Gambit|No heal|Click to Enable",
                "item 5 Glutton's Gambit|Buffs|Click to Disable",
                "item 7 Myopic's Gambit|Range|You may only enable 3 gambits",
                "item 25 Guild Raid|All players opted in and ready", "end", "render", "close");
        assertTrue(Wynncraft.gambit.isEnabled(GambitType.SADIST));
        assertTrue(Wynncraft.gambit.isEnabled(GambitType.GLUTTON));
        assertFalse(Wynncraft.gambit.isEnabled(GambitType.ANEMIC));
        assertFalse(Wynncraft.gambit.isEnabled(GambitType.MYOPIC));
        // Index 3 is Myopic, the fourth gambit in slot order.
        assertEquals(GambitType.MYOPIC, Wynncraft.gambit.getGambits().get(3).getGambit());

        Game.run("title Your equipment and potions are locked", "title The Canyon Colossus", "title Raid Completed");
        TrackedRaid raid = Wynncraft.raid.getCurrentRaid();
        assertTrue(raid.isGuildRaid());
        assertEquals(230, raid.getGainedSr());
    }
}
