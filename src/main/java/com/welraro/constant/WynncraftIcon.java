package com.welraro.constant;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/**
 * The element and stat symbols that Wynncraft writes in item names and lore.
 */
public enum WynncraftIcon {
    EARTH("✤", ColorInteger.DARK_GREEN),
    THUNDER("✦", ColorInteger.YELLOW),
    WATER("❉", ColorInteger.AQUA),
    FIRE("✹", ColorInteger.RED),
    AIR("❋", ColorInteger.WHITE),
    NEUTRAL("✣", ColorInteger.GOLD),
    HEALTH("❤", ColorInteger.DARK_RED),
    SHINY("⬡", ColorInteger.WHITE);

    private final String icon;
    private final int nameColor;

    WynncraftIcon(String icon, int nameColor) {
        this.icon = icon;
        this.nameColor = nameColor;
    }

    public String getIcon() {
        return icon;
    }

    public int getNameColor() {
        return nameColor;
    }

    public class_2561 getIconText() {
        return class_2561.method_43470(icon).method_54663(nameColor);
    }

    /**
     * Matches the constant name ignoring case, e.g. "fire" gives FIRE; null when none matches.
     */
    @Nullable
    public static WynncraftIcon ofName(String name) {
        for (WynncraftIcon value : values()) {
            if (value.name().equalsIgnoreCase(name)) return value;
        }
        return null;
    }
}
