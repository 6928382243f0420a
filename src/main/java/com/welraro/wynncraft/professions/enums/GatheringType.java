/*
 * Gathering professions, each with the word its XP lines use and a color.
 */
package com.welraro.wynncraft.professions.enums;

import com.welraro.constant.ColorInteger;

import java.util.Arrays;

/**
 * The gathering professions. UNKNOWN, declared last, stands for a node of no known profession.
 */
public enum GatheringType {
    /**
     * Display names must equal the profession word in the game's XP line exactly, because
     * GatheringState compares them with equals.
     */
    WOODCUTTING("Woodcutting", ColorInteger.GREEN),
    MINING("Mining", ColorInteger.GRAY),
    FISHING("Fishing", ColorInteger.AQUA),
    FARMING("Farming", ColorInteger.YELLOW),
    UNKNOWN("Unknown", ColorInteger.WHITE);

    private final String displayName;
    private final int color;

    GatheringType(String displayName, int color) {
        this.displayName = displayName;
        this.color = color;
    }

    /**
     * Every type except UNKNOWN.
     */
    public static GatheringType[] validValues() {
        // Builds a new array on each call, in declaration order.
        return Arrays.stream(values()).filter(type -> type != UNKNOWN).toArray(GatheringType[]::new);
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public int getColor() {
        return this.color;
    }
}
