package com.welraro.wynncraft.character;

import com.welraro.wynncraft.abilitytree.aspect.AspectInfoField;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * The aspects active on the current character, by exact name. Nothing in the game feeds it yet,
 * so no aspect counts as active.
 */
public class AspectState {

    private final Map<String, AspectInfoField.Data> activeAspects = new HashMap<>();

    public boolean isCurrentlyActive(String name) {
        return this.activeAspects.containsKey(name);
    }

    public Optional<AspectInfoField.Data> getAspectInfoIfActive(String name) {
        return Optional.ofNullable(this.activeAspects.get(name));
    }
}
