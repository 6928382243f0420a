/*
 * Maps rarity strings from JSON to item rarity constants, each holding an API key, a display name
 * and a color, with unmatched strings becoming UNKNOWN.
 */
package com.welraro.wynncraft.item.stats;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.welraro.constant.ColorInteger;

public enum WynncraftRarity {
    NORMAL("common", "Normal", ColorInteger.WHITE),
    UNIQUE("unique", "Unique", ColorInteger.YELLOW),
    RARE("rare", "Rare", ColorInteger.LIGHT_PURPLE),
    LEGENDARY("legendary", "Legendary", ColorInteger.AQUA),
    FABLED("fabled", "Fabled", ColorInteger.RED),
    MYTHIC("mythic", "Mythic", ColorInteger.DARK_PURPLE),
    SET("set", "Set", ColorInteger.GREEN),
    UNKNOWN("unknown", "Unknown", ColorInteger.GRAY);

    private final String apiName;
    private final String name;
    private final int color;

    WynncraftRarity(String apiName, String name, int color) {
        this.apiName = apiName;
        this.name = name;
        this.color = color;
    }

    /**
     * Jackson uses this to build a constant from a JSON string; matching ignores case, so "MYTHIC"
     * gives MYTHIC and "common" gives NORMAL.
     */
    @JsonCreator
    public static WynncraftRarity fromRarity(String name) {
        for (WynncraftRarity rarity : values()) {
            if (rarity.apiName.equalsIgnoreCase(name)) {
                return rarity;
            }
        }
        // Reached for any unmatched string, including null, because equalsIgnoreCase returns false
        // for null.
        return WynncraftRarity.UNKNOWN;
    }

    public String getApiName() {
        return apiName;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

}
