/*
 * Tests warrior ability trees against the class data that the services load at start. The tests
 * cover the placement rules, undo and redo on tree data, the share string read back into a shared
 * tree, and a saved build reloaded from disk. Method order is fixed so that the cache check runs
 * first. Each build hands coordinates to AbilityTree, which keeps only the nodes that the
 * requirements, locks and point cap allow, in placement order.
 */
package com.welraro.wynncraft.ability.tree.trees;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.util.navigation.Coordinate;
import com.welraro.util.navigation.Direction;
import com.welraro.util.welraro.Cipher;
import com.welraro.wynncraft.ability.aspect.Aspect;
import com.welraro.wynncraft.ability.aspect.AspectDatabase;
import com.welraro.wynncraft.ability.tree.data.ClassTreeMap;
import com.welraro.wynncraft.ability.tree.data.FullClassTree;
import com.welraro.wynncraft.ability.tree.data.node.type.ConnectorNode;
import com.welraro.wynncraft.character.ClassType;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.class_2561;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The warrior tree of the local game API: bash, then spear proficiency, which leads to double bash (locks war scream, 41 AP) and war scream; charge on page 2 follows double bash. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AbilityTreeTest {
    /**
     * Grid positions of the warrior nodes used below. The connector joining BASH to PROFICIENCY
     * sits between them, at (5, 2).
     */
    private static final Coordinate BASH = new Coordinate(5, 1), PROFICIENCY = new Coordinate(5, 3), DOUBLE_BASH = new Coordinate(3, 3),
            WAR_SCREAM = new Coordinate(7, 3), CHARGE = new Coordinate(5, 7);

    /**
     * A single wait for the whole class, taken before the ordered tests read the class caches.
     */
    @BeforeAll
    static void start() {
        Game.run("wait 1500");
    }

    /**
     * Builds a warrior tree named t from coordinates in the given order. The tree keeps only the
     * nodes its rules accept, so the result can be shorter than the input.
     */
    private static AbilityTree build(Coordinate... coordinates) throws Exception {
        return new AbilityTree("t", ClassType.WARRIOR, List.of(coordinates));
    }

    private static List<Integer> ids(String list) {
        // Empty pieces are dropped, so "" gives an empty list and "3,,5" gives [3, 5].
        return Arrays.stream(list.split(",")).filter(id -> !id.isEmpty()).map(Integer::valueOf).toList();
    }

    /** First, before the other tests fetch the warrior's data themselves. */
    @Test
    @Order(1)
    void theServicesFillTheClassCachesFromTheGameApiAtStart() {
        // The caches are maps keyed by the lower-case class name.
        ClassTreeMap map = ClassTreeMap.treeMapCache.getMap().get("warrior");
        assertEquals(Map.of(Direction.UP, Set.of("bash"), Direction.DOWN, Set.of("spearProficiency1")),
                ((ConnectorNode) map.getNodeFromCoordinate(new Coordinate(5, 2))).getFamilyMap());
        assertEquals("charge", map.nodeFromId(3).getName());
        FullClassTree.Node charge = FullClassTree.fullTreeCache.getMap().get("warrior").getNode("charge");
        // The normalized coordinate of charge equals the CHARGE constant (5, 7), and its archetype
        // key is fallen.
        assertEquals(List.of("Charge", CHARGE, "fallen"), List.of(charge.getName().raw(), charge.getNormalizedCoordinate(), charge.getArchetype().orElseThrow().getKey()));
        AspectDatabase aspects = AspectDatabase.aspectsCache.getMap().get("warrior");
        assertEquals(List.of("Aspect of the Avalanche", "Aspect of Skyward Strikes", "Aspect of the Anvil"), aspects.getAspects().stream().map(Aspect::getName).toList());
        // Id 1 is the third aspect in the list, so aspect ids are not list positions.
        assertEquals(List.of("Aspect of the Anvil", ClassType.WARRIOR), List.of(aspects.getFromId(1).getName(), aspects.getFromId(1).getClassType()));
    }

    @Test
    void nodesArePlacedByTheTreeRules() throws Exception {
        // Given out of order, each node waits for its requirement; the first node needs none. Names build the same tree.
        AbilityTree tree = build(DOUBLE_BASH, PROFICIENCY, BASH, CHARGE);
        assertEquals(List.of(BASH, PROFICIENCY, DOUBLE_BASH, CHARGE), tree.getCoordinateOrder());
        // The four nodes cost 5 AP in all, and two of them count toward the fallen archetype.
        assertEquals(List.of(5, Map.of("fallen", 2)), List.of(tree.getAbilityPointsAssigned(), tree.getTreeData().getArchetypes()));
        // TreeData built from the same node names in another order yields the same coordinate
        // order.
        assertEquals(tree.getCoordinateOrder(), tree.new TreeData(List.of("charge", "doubleBash", "bash", "spearProficiency1"), true).getOrder());
        // Without BASH, the one node with no requirement, neither node can be placed, so the tree
        // stays empty.
        assertEquals(List.of(), build(PROFICIENCY, DOUBLE_BASH).getCoordinateOrder());
        // Double Bash locks War Scream, though its 41 AP would still fit.
        assertEquals(List.of(BASH, PROFICIENCY, DOUBLE_BASH), build(BASH, PROFICIENCY, DOUBLE_BASH, WAR_SCREAM).getCoordinateOrder());
        // 45 AP is the cap: War Scream first, then Double Bash reaches it, and Charge is left out.
        AbilityTree capped = build(BASH, PROFICIENCY, WAR_SCREAM, DOUBLE_BASH, CHARGE);
        // Order decides the lock: when War Scream is placed first, Double Bash is still added,
        // whereas Double Bash placed first keeps War Scream out.
        assertEquals(List.of(BASH, PROFICIENCY, WAR_SCREAM, DOUBLE_BASH), capped.getCoordinateOrder());
        assertEquals(45, capped.getAbilityPointsAssigned());
    }

    @Test
    void undoAndRedoStepThroughTheEdits() throws Exception {
        AbilityTree.TreeData data = build(BASH, PROFICIENCY).getTreeData();
        // The add here and the remove below are the two recorded edits; the build itself is not
        // one.
        data.addCoordinateAndRebuild(DOUBLE_BASH);
        // Double Bash hangs on Spear Proficiency, so it goes too.
        data.removeCoordinate(PROFICIENCY);
        assertEquals(List.of(BASH), data.getOrder());
        // The first undo reverts the removal and the second reverts the add; no earlier step
        // exists, so canUndo turns false.
        data.undo();
        assertEquals(List.of(BASH, PROFICIENCY, DOUBLE_BASH), data.getOrder());
        data.undo();
        assertEquals(List.of(BASH, PROFICIENCY), data.getOrder());
        assertFalse(data.canUndo());
        // The two redos replay the add and then the removal, ending at [BASH] with nothing left to
        // redo.
        data.redo();
        data.redo();
        assertEquals(List.of(BASH), data.getOrder());
        assertFalse(data.canRedo());
    }

    @Test
    void aShareStringIsReadBackIntoTheSameTree() throws Exception {
        AspectTree tree = new AspectTree("s", ClassType.WARRIOR, List.of("Aspect of the Anvil"));
        tree.getTreeData().buildAbilityTree(List.of(BASH, PROFICIENCY, DOUBLE_BASH), true);
        String share = tree.getShareString();
        // The fixed opening and closing marks are cut off and the rest is split on !. The −1 limit
        // keeps empty trailing parts, so parts[1] and parts[2] exist even when their lists are
        // empty.
        String[] parts = share.substring("wmcom'".length(), share.length() - " wmeoc'".length()).split("!", -1);
        // The first part is an enciphered header, read with the key as it stands.
        String header = Cipher.decrypt(parts[0], "pqkluvdrhbaxmzmiwhrutjal");
        assertTrue(header.contains("function=tree2") && header.contains("class=Warrior"), header);
        // The second and third parts are comma-separated id lists. SharedTree rebuilds the tree
        // from them, and the same node names and aspect must come back.
        SharedTree shared = new SharedTree("r", ClassType.WARRIOR, ids(parts[1]), ids(parts[2]), "Steve");
        // The names are compared as sets, so the order in which they were saved does not matter.
        assertEquals(Set.copyOf(tree.getSaveAbilityNames()), Set.copyOf(shared.getSaveAbilityNames()));
        assertEquals(List.of("Aspect of the Anvil"), shared.getAspectNames());
    }

    @Test
    void aSavedBuildIsReadBackOnTheNextStart() throws Exception {
        SavedBuild saved = build(BASH, PROFICIENCY, DOUBLE_BASH).saveTree();
        // The aspect and the title are set after saveTree, and the reload below expects both.
        saved.getAspectProfile().add("Aspect of the Anvil");
        saved.setTitle(class_2561.method_30163("Mine"));
        assertTrue(Files.exists(Path.of("welraro", "ability_trees", saved.getFileName())));
        // Initializing the manager again reads the builds back as on a new start. The first build
        // listed is taken to be this one.
        DataManagers.ABILITY_TREE.initialize();
        SavedBuild loaded = SavedBuild.getTrees().getFirst();
        // The reload must give a new object, so the values compared below come from the reload and
        // not from a shared reference.
        assertNotSame(saved, loaded);
        assertEquals(List.of(saved.getId(), "Mine", saved.getCreationTime(), List.of(BASH, PROFICIENCY, DOUBLE_BASH), List.of("Aspect of the Anvil")),
                List.of(loaded.getId(), loaded.getTitle().getString(), loaded.getCreationTime(), loaded.getCoordinateOrder(), loaded.getAspectNames()));
    }
}
