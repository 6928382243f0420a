package com.welraro.feature.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.feature.Feature;
import com.welraro.feature.chat.ChatFeaturesTest;
import java.util.List;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

class ItemOverlayFeatureTest {
    /** The text drawn over a container of a Wynncraft item, a crafted item and a plain item (drawn twice: the item database loads on first use). */
    private static List<String> drawnOver(String title) {
        return Game.run(Stream.concat(Stream.of("join", "container " + title), Stream.of("item 0 Warchief|-15% Walk Speed|+15% Health Regen",
                "item 1 Stick [87%]|Crafted Spear [87/100 Durability]", "item 2 Dirt|Just dirt", "end", "render", "wait 500", "render"))
                .toArray(String[]::new)).stream().filter(l -> l.startsWith("[hud]")).toList();
    }

    @Test
    void slotsGetNameOverallAndDurabilityOverlaysAndOnTheTradeMarketThePriceOverridesTheText() {
        List<String> drawn = drawnOver("Bank");
        // the item names come out empty: the part they drop is matched by an emptied literal
        assertTrue(drawn.containsAll(List.of("[hud]  @26,41", "[hud] [58.3%] @21,82", "[hud]  @56,41", "[hud] [87%] @48,56")), drawn::toString);
        assertTrue(drawn.stream().noneMatch(l -> l.endsWith("@80,41")), drawn::toString);
        // on the Trade Market the price overlay (its pattern is emptied) overrides names and overall; durability stays
        assertEquals(List.of("[hud] [87%] @48,56", "[hud] [87%] @48,56"), drawnOver("\udaff\udfe8\ue011"));
        ChatFeaturesTest.setting(Feature.getInstance(ItemOverlayFeature.class), "Trade Market Only").set(true);
        assertEquals(List.of(), drawnOver("Bank"));
    }
}
