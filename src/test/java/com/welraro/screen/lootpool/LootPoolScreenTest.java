/*
 * Opens the loot pool screen and checks the order of the pool list. It then reads the reward
 * widgets directly through Ui to check their grid order, the search filter, the refresh and how an
 * aspect reward is built. Each call to rewards() collects the widgets afresh, so it reflects the
 * screen after every click or typed search.
 */
package com.welraro.screen.lootpool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.screen.Ui;
import com.welraro.wynncraft.abilitytree.aspect.AspectDisplayWidget;
import java.util.Comparator;
import java.util.List;
import net.minecraft.class_339;
import net.minecraft.class_342;
import org.junit.jupiter.api.Test;

class LootPoolScreenTest {
    /**
     * Reward widgets are those whose field_41095.method_56137() text contains "Available at:". The
     * null check skips widgets without one. They are sorted by method_46427, then method_46426,
     * and returned as labels.
     */
    private static List<String> rewards() {
        return Ui.widgets().stream().filter(w -> w.field_41095.method_56137() != null && w.field_41095.method_56137().toString().contains("Available at:"))
                .sorted(Comparator.comparingInt(class_339::method_46427).thenComparingInt(class_339::method_46426)).map(w -> w.method_25369().getString()).toList();
    }

    @Test
    void overallPoolMergesItsTypeAndSearchFiltersTheRewards() {
        // Positions are stripped by removing " @..." so indexOf compares plain labels. Each
        // overall pool must come before a specific pool of its kind, and no loading text may
        // remain.
        List<String> shown = Game.run("/welraro lootpools", "wait 1000", "render").stream().map(line -> line.replaceAll(" @.*", "")).toList();
        assertTrue(shown.indexOf("[hud] Lootrun (Overall)") < shown.indexOf("[hud] The Corkus Traversal")
                && shown.indexOf("[hud] Raid (Overall)") < shown.indexOf("[hud] Nest of The Grootslangs") && !shown.contains("[hud] Loading..."), shown::toString);
        Ui.click(Ui.find("Lootrun (Overall)"));
        Game.run("wait 300");
        // In grid order: the first opening already classes the rewards (shiny, then gear, then the augment and ward).
        assertEquals(List.of("Shiny Warchief", "Quartz Ring", "Stonebreaker", "Warchief", "Corkian Simulator", "Orange Ward"), rewards());
        // The search field is taken as the first class_342 among all widgets.
        Ui.type(Ui.widgets().stream().filter(class_342.class::isInstance).map(class_342.class::cast).findFirst().orElseThrow(), "war");
        // "war" keeps only the three rewards whose names contain it, in their earlier relative
        // order.
        assertEquals(List.of("Shiny Warchief", "Warchief", "Orange Ward"), rewards());

        Ui.click(Ui.find("Refresh"));
        assertTrue(Game.run("wait 1000", "render", "wait 300", "render").stream().anyMatch(line -> line.startsWith("[hud] Lootrun (Overall) Loot Pool")));
        // The aspects fetched at start show the raid's aspect as one.
        Ui.click(Ui.find("Nest of The Grootslangs"));
        Game.run("wait 300");
        // The raid's aspect is expected as an AspectDisplayWidget rather than a plain reward
        // widget.
        assertInstanceOf(AspectDisplayWidget.class, Ui.find("Aspect of the Anvil"));
    }
}
