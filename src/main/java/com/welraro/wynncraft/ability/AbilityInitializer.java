package com.welraro.wynncraft.ability;

import com.welraro.wynncraft.ability.aspect.AspectDatabase;
import com.welraro.wynncraft.ability.tree.data.ClassTreeMap;
import com.welraro.wynncraft.ability.tree.data.FullClassTree;
import com.welraro.wynncraft.character.ClassType;

public class AbilityInitializer {
    /**
     * Prefetches the full tree, tree map and aspects for every valid class. Names are lowercased
     * to match the keys that the of(ClassType) lookups use.
     */
    public static void initialize() {
        for (ClassType classType : ClassType.validClasses()) {
            String className = classType.getName().toLowerCase();
            FullClassTree.fullTreeCache.fetchIfMissing(className);
            ClassTreeMap.treeMapCache.fetchIfMissing(className);
            AspectDatabase.aspectsCache.fetchIfMissing(className);
        }
    }
}
