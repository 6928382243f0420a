/*
 * Warms three caches by asking each to fetch any entry missing for every valid class type, keyed
 * by the lowercased class name.
 */
package com.welraro.wynncraft.ability;

import com.welraro.util.cache.CacheMap;
import com.welraro.wynncraft.ability.aspect.AspectDatabase;
import com.welraro.wynncraft.ability.tree.data.ClassTreeMap;
import com.welraro.wynncraft.ability.tree.data.FullClassTree;
import com.welraro.wynncraft.character.ClassType;

public class AbilityInitializer {
    public static void initialize() {
        initialize(FullClassTree.fullTreeCache);
        initialize(ClassTreeMap.treeMapCache);
        initialize(AspectDatabase.aspectsCache);
    }

    public static void initialize(CacheMap<String, ?> cache) {
        for (ClassType classType : ClassType.validClasses()) {
            // Keys are lowercased to match the keys that the of(ClassType) lookups in the aspect
            // and tree-map classes read back.
            cache.fetchIfMissing(classType.getName().toLowerCase());
        }
    }
}
