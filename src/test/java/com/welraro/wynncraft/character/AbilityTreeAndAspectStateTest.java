/*
 * Feeds menus, titles and scoreboard lines through Game.run scripts and checks what the character,
 * ability tree and aspect states make of them. The TNA ascendancy aim waypoint appears only after
 * the ability and aspect pages have been seen. Every valid class has its tree, tree map and aspect
 * data. The class taken from the character menu is the one hovered when the menu closes.
 */
package com.welraro.wynncraft.character;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.feature.Feature;
import com.welraro.feature.raid.TnaFeature;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.ability.aspect.AspectDatabase;
import com.welraro.wynncraft.ability.tree.data.ClassTreeMap;
import com.welraro.wynncraft.ability.tree.data.FullClassTree;
import java.lang.reflect.Method;
import java.util.List;
import org.junit.jupiter.api.Test;

class AbilityTreeAndAspectStateTest {
    @Test
    void theAbilityTreeAndAspectMenusShownEnableTheAscendancyAim() {
        Game.run("join", "wait 1500");
        TnaFeature tna = Feature.getInstance(TnaFeature.class);
        tna.enable();
        tna.ascendancyAimWaypoint.set(true);
        // A Warrior is picked by hovering slot 11 before closing. The raid titles and the
        // scoreboard line then put the player in The Nameless Anomaly, and the aim waypoint option
        // is on.
        List<String> shown = Game.run("container Characters", "item 11 Character|Class: Warrior", "end", "hover 11", "close",
                "title Your equipment and potions are locked", "title The Nameless Anomaly", "scoreboard Raid:|Collect 5 Void Matter", "tick", "render");
        // No ability or aspect page has been seen yet, so the waypoint must not be drawn.
        assertFalse(shown.stream().anyMatch(line -> line.contains("Aim Here!")), shown::toString);
        // Sacred Surge is still to unlock on the first view of the page (its icon's unlocked model value is 4)
        shown = Game.run("container Abilities", "item 2 Half-Moon Swipe", "model 2 4", "item 6 Unlock Sacred Surge ability", "model 6 5", "end",
                "container Abilities", "item 2 Half-Moon Swipe", "model 2 4", "item 6 Sacred Surge", "model 6 4", "end",
                "container Aspects", "item 4 Aspect of Skyward Strikes|Tier I", "item 11 Empty Aspect Socket", "item 15 Empty Aspect Socket",
                "item 18 Locked Aspect Socket", "item 26 Locked Aspect Socket", "end", "close", "render");
        // Once both pages have been seen, the waypoint is drawn, so its display depends on the
        // tree and aspect state read from these menus.
        assertTrue(shown.stream().anyMatch(line -> line.contains("Aim Here!")), shown::toString);
    }

    @Test
    void everyClassHasItsTreeAndAspectsAndItsMenusFeedTheStates() throws ReflectiveOperationException {
        Game.run("join", "wait 1500");
        // Each valid class must have all three data sets loaded after the wait.
        for (ClassType type : ClassType.validClasses()) {
            assertNotNull(FullClassTree.of(type), type::toString);
            assertNotNull(ClassTreeMap.of(type), type::toString);
            assertNotNull(AspectDatabase.of(type), type::toString);
        }
        // a Shaman with Hand of the Shaman unlocked and Sanguine Strike still to unlock
        Game.run("container Characters", "item 11 Character|Class: Shaman", "end", "hover 11", "close",
                "container Abilities", "item 2 Hand of the Shaman", "model 2 3", "item 6 Unlock Sanguine Strike ability", "model 6 5", "end", "close");
        assertTrue(Wynncraft.abilityTree.isNodeEnabled("Hand of the Shaman"));
        assertFalse(Wynncraft.abilityTree.isNodeEnabled("Sanguine Strike"));
        // TNA's shaman berry check reads them (TnaFeature holds no caller of it)
        Method berry = TnaFeature.class.getDeclaredMethod("isShamanBerryEligible");
        // invoke with a null target works because the method is static; setAccessible lets the
        // test call it even though it is not public.
        berry.setAccessible(true);
        assertTrue((boolean) berry.invoke(null));
        // an Assassin with Mirror Image and the Dagger's Silhouette at tier II
        Game.run("container Characters", "item 12 Character|Class: Assassin", "end", "hover 12", "close",
                "container Abilities", "item 2 Mirror Image", "model 2 3", "end",
                "container Aspects", "item 4 Aspect of the Dagger's Silhouette|Tier II", "item 11 Empty Aspect Socket", "item 15 Empty Aspect Socket",
                "item 18 Locked Aspect Socket", "item 26 Locked Aspect Socket", "end", "close");
        // Switching to the Assassin clears the Shaman's node, so the tree state follows the
        // current character.
        assertFalse(Wynncraft.abilityTree.isNodeEnabled("Hand of the Shaman"));
        assertTrue(Wynncraft.abilityTree.isNodeEnabled("Mirror Image"));
        // The lore line Tier II is read as tier 2.
        assertEquals(2, Wynncraft.aspect.getAspectInfoIfActive("Aspect of the Dagger's Silhouette").orElseThrow().tier.get());
    }

    @Test
    void onlyTheClassItemUnderTheMouseWhenTheMenuClosesIsPicked() {
        Game.run("join", "wait 1500", "container Characters", "item 11 Character|Class: Mage", "end", "hover 11", "close");
        // The bare hover leaves no item under the mouse when the menu closes, so the Archer is not
        // picked and Mage stays.
        Game.run("container Characters", "item 12 Character|Class: Archer", "end", "hover 12", "hover", "close");
        assertEquals(ClassType.MAGE, Wynncraft.character.getCurrentCharType());
    }
}
