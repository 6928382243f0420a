package com.welraro.wynncraft.character;

import java.util.HashSet;
import java.util.Set;

/**
 * The ability tree nodes the current character has enabled, by name. Nothing in the game feeds it
 * yet, so no node counts as enabled.
 */
public class AbilityTreeState {

    private final Set<String> enabledNodes = new HashSet<>();

    public boolean isNodeEnabled(String name) {
        return this.enabledNodes.contains(name);
    }
}
