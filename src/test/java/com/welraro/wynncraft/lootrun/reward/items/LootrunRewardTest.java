/*
 * Fills a Rewards container with six stacks and checks that LootrunReward.parse turns each one
 * into its reward kind, with the shiny mark and word dropped from the name.
 */
package com.welraro.wynncraft.lootrun.reward.items;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welraro.Game;
import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.lootrun.reward.items.LootrunReward.Type;
import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;
import net.minecraft.class_465;
import org.junit.jupiter.api.Test;

class LootrunRewardTest {
    @Test
    void rewardStacksAreParsedIntoTheirKind() {
        Game.run("container Rewards", "item 0 ⬡ Shiny Warchief|Mythic Spear", "item 1 Corkian Simulator", "item 2 Orange Ward", "item 3 Warchief|Mythic Spear",
                "item 4 Liquid Emerald", "item 5 Warchief Bandage|Unique Item", "end");
        // The script ends without close, so the container screen is still open for this cast.
        var menu = ((class_465<?>) McUtils.getMinecraft().field_1755).method_17577();
        assertEquals(List.of(new ShinyItemReward("Warchief", 1), new MajorReward(Type.MYTHIC_CORKIAN, "Corkian Simulator", 1), new MajorReward(Type.WARD, "Orange Ward", 1),
                        new MajorReward(Type.MYTHIC_GEAR, "Warchief", 1), new EmeraldReward("Liquid Emerald", 1), new FillerReward(Type.OTHER, "Warchief Bandage", 1)),
                IntStream.range(0, 6).mapToObj(slot -> LootrunReward.parse(menu.method_7611(slot).method_7677())).flatMap(Optional::stream).toList());
    }
}
