/*
 * Aspect tree for one class whose only addition is a fixed title naming that class as a scanned
 * ability loadout.
 */
package com.welraro.wynncraft.ability.tree.trees;

import com.welraro.util.exception.MissingApiDataException;
import com.welraro.wynncraft.character.ClassType;

import net.minecraft.class_2561;

public class ScannedTree extends AspectTree {

    protected ScannedTree(ClassType classType) throws MissingApiDataException {
        super(classType);
        setTitle(class_2561.method_30163("§3Scanned Ability Loadout of §b" + classType.getName()));
    }

}
