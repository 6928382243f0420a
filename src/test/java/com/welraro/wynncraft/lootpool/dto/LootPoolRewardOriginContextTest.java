/*
 * Loads the loot pools the way the loot pool screen does, merges the lootrun pools and checks the
 * merged rewards, each reward's list of available pools, and the tooltip built from that list.
 */
package com.welraro.wynncraft.lootpool.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welraro.Game;
import com.welraro.wynncraft.lootpool.LootPoolUtils;
import java.util.List;
import net.minecraft.class_2561;
import net.minecraft.class_5250;
import org.junit.jupiter.api.Test;

class LootPoolRewardOriginContextTest {
    @Test
    void theLootrunPoolsOfTheGameApiMergeIntoOnePoolNamingWhereEachRewardIs() {
        Game.start();
        // As the loot pool screen loads them: the game API's pools (the vision server has none yet), merged per type.
        List<LootPool> pools = LootPoolUtils.lootPoolFutureWithVisionInterpolation().join();
        List<LootPool.Reward> merged = LootPoolRewardOriginContext.merge(pools.stream().filter(pool -> pool.getType().equals("lootrun")).toList());
        // Warchief appears twice, and the two entries carry different pool lists.
        assertEquals(List.of("Warchief", "Warchief", "Corkian Simulator", "Orange Ward", "Stonebreaker", "Quartz Ring"), merged.stream().map(LootPool.Reward::getName).toList());
        class_5250 tooltip = class_2561.method_43473();
        LootPoolUtils.appendAvailablePoolsTooltip(tooltip, ((LootPoolRewardOriginContext) merged.get(1)).getAvailable());
        // The tooltip opens with two line breaks and a heading, then adds one dashed line per
        // pool.
        assertEquals("\n\nAvailable at:\n- Silent Expanse Expedition\n- The Corkus Traversal", tooltip.getString());
        assertEquals(List.of("Silent Expanse Expedition"), ((LootPoolRewardOriginContext) merged.get(0)).getAvailable());
    }
}
