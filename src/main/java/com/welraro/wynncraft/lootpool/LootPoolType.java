package com.welraro.wynncraft.lootpool;

import com.welraro.constant.ColorInteger;

import java.util.Arrays;
import java.util.Optional;

/**
 * The kinds of loot pool the game API lists; each gets one merged overall pool on the loot pool
 * screen.
 */
public enum LootPoolType {
    LOOTRUN("lootrun", "Lootrun (Overall)", ColorInteger.LOOTRUN),
    RAID("raid", "Raid (Overall)", ColorInteger.RAID);

    private final String name;
    private final String displayName;
    private final int color;

    LootPoolType(String name, String displayName, int color) {
        this.name = name;
        this.displayName = displayName;
        this.color = color;
    }

    public static Optional<LootPoolType> fromApi(String apiName) {
        return Arrays.stream(values()).filter(type -> type.name.equalsIgnoreCase(apiName)).findFirst();
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getColor() {
        return color;
    }
}
