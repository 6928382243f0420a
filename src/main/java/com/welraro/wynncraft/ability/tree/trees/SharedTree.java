/*
 * Aspect tree rebuilt from numeric ids shared by another player. It titles itself with that
 * player's name, builds abilities from the tree ids and fills the aspect profile from the aspect
 * ids.
 */
package com.welraro.wynncraft.ability.tree.trees;

import com.welraro.util.exception.MissingApiDataException;
import com.welraro.wynncraft.character.ClassType;

import java.util.List;

import net.minecraft.class_2561;

public class SharedTree extends AspectTree {

    public SharedTree(String id, ClassType classType, List<Integer> treeIds, List<Integer> aspectIds, String playerName) throws MissingApiDataException {
        super(id, classType);
        setTitle(class_2561.method_30163("§6Shared Ability Loadout §efrom " + playerName));
        treeData.buildAbilityTree(treeIds);
        aspectProfile.populateFromId(aspectIds);
    }
}
