package com.welraro.wynncraft.ability.tree.screen;

import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.ability.tree.trees.AbilityTree;

import net.minecraft.class_2561;

/**
 * Where the macros hand a tree over to be shown: no loadout screen exists, so the tree is shown in
 * chat with its class, ability points and archetypes.
 */
public final class LoadoutsBridge {
    private LoadoutsBridge() {
    }

    public static void setCurrentTree(AbilityTree tree) {
        McUtils.sendFeedback(class_2561.method_43473().method_10852(tree.getName()).method_27693(" ").method_10852(tree.getDescription()));
    }
}
