package com.welraro.wynncraft.item.stats;

/**
 * The unit written right after an identification's number in item lore; NONE writes nothing.
 */
public enum StatUnit {
    NONE(""),
    PERCENT("%"),
    PER_3_SECONDS("/3s"),
    PER_5_SECONDS("/5s"),
    TIER(" tier");

    private final String displayName;

    StatUnit(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
