/*
 * Fills three per-class data caches: for each valid character type, one lowercased name is passed
 * to the full tree, tree map and aspect caches in turn.
 */
package com.welraro.wynncraft.abilitytree;

import com.welraro.wynncraft.abilitytree.aspect.data.AspectDatabase;
import com.welraro.wynncraft.abilitytree.tree.data.ClassTreeMap;
import com.welraro.wynncraft.abilitytree.tree.data.FullClassTree;
import com.welraro.wynncraft.character.CharacterType;

public class AbilityInitializer {

    // Preloads the ability tree, tree map and aspect data of every valid class
    public static void initialize() {
        for (CharacterType character : CharacterType.valid()) {
            // The same lowercased string keys all three caches, so their entries for a class share
            // one name.
            String characterName = character.getName().toLowerCase();
            FullClassTree.fullTreeCache.fetchIfMissing(characterName);
            ClassTreeMap.treeMapCache.fetchIfMissing(characterName);
            AspectDatabase.aspectsCache.fetchIfMissing(characterName);
        }
    }

}
