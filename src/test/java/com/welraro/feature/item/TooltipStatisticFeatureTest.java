/*
 * Feeds the game harness a bank container of Warchief variants and checks the tooltip and
 * slot-overlay text that place each rolled stat within its database range. The two tests share the
 * running game. The first test starts it, turns the feature on, then hovers once and waits so the
 * item database is loaded before the measured hovers. set changes the shared item configuration,
 * so the first test puts the stat order back to default before it returns.
 */
package com.welraro.feature.item;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welraro.Game;
import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.ValueConfig;
import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.item.WynncraftItem;
import java.util.List;
import net.minecraft.class_465;
import org.junit.jupiter.api.Test;

/** Warchief of the local item database: walk speed -20 to -10, health regen 5 to 20, strength a fixed 10. */
class TooltipStatisticFeatureTest {
    /**
     * Tooltip lines joined by '|' as the item command takes them. Agility, the kill counter and
     * the powder line have no database range and must pass through unchanged.
     */
    private static final String WARCHIEF = "Warchief|Spear|+10 Strength|-15% Walk Speed|+15%** Health Regen|+3 Agility|⬡ Mobs Killed: 120|[1/3] Powder Slots";

    /**
     * Finds the setting by display name; orElseThrow makes a misspelt name fail the test instead
     * of changing nothing.
     */
    @SuppressWarnings("unchecked")
    private static void set(String setting, Object value) {
        ((ValueConfig<Object, ?>) Feature.getInstance(WynncraftItemConfiguration.class).getSettings().stream()
                .filter(entry -> entry.getDisplayName().equals(setting)).findFirst().orElseThrow()).set(value);
    }

    private static List<String> tooltips(String... lines) {
        // Keeps only tooltip lines and cuts the 10-character "[tooltip] " prefix.
        return Game.run(lines).stream().filter(line -> line.startsWith("[tooltip] ")).map(line -> line.substring(10)).toList();
    }

    @Test
    void aHoveredItemShowsItsRolledStatsInTheConfiguredOrder() {
        Game.start();
        Feature.getInstance(TooltipStatisticFeature.class).getFeatureToggle().set(true);
        // The item database loads on first use.
        Game.run("join", "container Bank", "item 0 " + WARCHIEF, "item 1 ⬡ Shiny " + WARCHIEF, "item 2 Dirt|+5 Strength", "item 3 Warchief|-25% Walk Speed|+20% Health Regen", "end", "hover 0", "wait 1000");
        // Health regen 15 in 5..20 gives 10/15, shown as 66.6% (cut, not rounded); walk speed -15
        // in -20..-10 gives 50.0%; the name's overall is their mean, 58.3%. Fixed strength gets no
        // figure.
        List<String> stats = List.of("Spear", "+10 Strength", "", "+15%** Health Regen [66.6%]", "-15% Walk Speed [50.0%]", "", "+3 Agility",
                "⬡ Mobs Killed: 120", "[1/3] Powder Slots");
        // The four hovers are read as one list: 10 lines for each Warchief, 2 for the dirt, then
        // the out-of-range Warchief.
        List<String> shown = tooltips("hover 0", "hover 1", "hover 2", "hover 3");
        assertEquals("Warchief [58.3%]", shown.get(0));
        assertEquals(stats, shown.subList(1, 10));
        assertEquals("⬡ Shiny Warchief [58.3%]", shown.get(10));
        assertEquals(stats, shown.subList(11, 20));
        // An item missing from the database keeps its tooltip as it is, even a stat line.
        assertEquals(List.of("Dirt", "+5 Strength"), shown.subList(20, 22));
        // A roll outside the range is new and left out of the overall, which is then perfect.
        assertEquals(List.of("Perfect Warchief", "+20% Health Regen [100.0%]", "-25% Walk Speed [NEW]"), shown.subList(22, 25));
        set("Stat Order", WynncraftItemConfiguration.StatOrderStyle.LEGACY);
        // In legacy order a blank line also separates health regen from walk speed.
        assertEquals(List.of("+10 Strength", "", "+15%** Health Regen [66.6%]", "", "-15% Walk Speed [50.0%]"), tooltips("hover 0").subList(2, 7));
        set("Stat Order", WynncraftItemConfiguration.StatOrderStyle.DEFAULT);
    }

    @Test
    void theSlotOverlayShowsTheOverallTagInTheColourStyle() {
        // The first render triggers the database load; only the render after the wait is checked.
        Game.run("join", "container Bank", "item 0 " + WARCHIEF, "item 1 ⬡ Shiny " + WARCHIEF, "end", "render", "wait 1000");
        List<String> drawn = Game.run("render");
        assertEquals(2, drawn.stream().filter(line -> line.startsWith("[hud] [58.3%] ")).count(), drawn::toString);
        set("ID Percentage Color Style", WynncraftItemConfiguration.ColorStyle.HIERARCHY);
        WynncraftItem item = WynncraftItem.fromItem(((class_465<?>) McUtils.getMinecraft().field_1755).method_17577().method_7611(1).method_7677());
        // Under the hierarchy style, 58.3% yields yellow both as the stored colour and in the
        // tag's text style.
        assertEquals(List.of(ColorInteger.YELLOW, ColorInteger.YELLOW), List.of(item.getOverallColor(), item.getOverallTag().method_10866().method_10973().method_27716()));
    }
}
