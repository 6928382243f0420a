/*
 * Lists the playable classes, each with a display name, a reskinned name, an icon string and a
 * color, plus NONE as the fallback. fromName maps either name to a constant and also serves
 * Jackson deserialization. The text getters combine the icon and the name with the class color.
 */
package com.welraro.wynncraft.character;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.welraro.constant.ColorInteger;

import java.util.Arrays;

import net.minecraft.class_2561;

public enum ClassType {
    WARRIOR("Warrior", "Knight", "\ue030", ColorInteger.RED),
    ARCHER("Archer", "Hunter", "\ue02c", ColorInteger.YELLOW),
    MAGE("Mage", "Dark Wizard", "\ue02e", ColorInteger.DARK_PURPLE),
    ASSASSIN("Assassin", "Ninja", "\ue02d", ColorInteger.BLUE),
    SHAMAN("Shaman", "Skyseer", "\ue02f", ColorInteger.GREEN),
    NONE("None", "None", "✖", ColorInteger.WHITE);

    private final String name;
    private final String reskinnedName;
    private final String icon;
    private final int color;

    ClassType(String name, String reskinnedName, String icon, int color) {
        this.name = name;
        this.reskinnedName = reskinnedName;
        this.icon = icon;
        this.color = color;
    }

    // every class except NONE, which is declared last
    public static ClassType[] validClasses() {
        ClassType[] classes = ClassType.values();
        // Drops the last constant: with six constants this copies the first five, so NONE must
        // stay declared last.
        return Arrays.copyOf(classes, classes.length - 1);
    }

    /**
     * Matches the display or reskinned name ignoring case, so "knight" and "Warrior" both give
     * WARRIOR. Unknown names give NONE instead of failing, and a null name throws
     * NullPointerException.
     */
    @JsonCreator
    public static ClassType fromName(String name) {
        for (ClassType classType : ClassType.values()) {
            if (name.equalsIgnoreCase(classType.name) || name.equalsIgnoreCase(classType.reskinnedName)) {
                return classType;
            }
        }
        return ClassType.NONE;
    }

    /**
     * Returns the display name rather than the constant name, so string concatenation shows
     * "Warrior" instead of "WARRIOR".
     */
    @Override
    public String toString() {
        return this.getName();
    }

    public static boolean isReskinned(String name) {
        for (ClassType classType : ClassType.values()) {
            if (name.equalsIgnoreCase(classType.reskinnedName)) {
                return true;
            }
        }
        return false;
    }

    public class_2561 getColoredName() {
        return class_2561.method_43470(name).method_54663(color);
    }

    public class_2561 getColoredIcon() {
        return class_2561.method_43470(icon).method_54663(color);
    }

    public class_2561 getNameWithIcon() {
        // Places the icon first, followed by the name, both in the class color.
        return class_2561.method_43473().method_10852(this.getColoredIcon()).method_10852(this.getColoredName());
    }

    public String getName() {
        return name;
    }

    public String getReskinnedName() {
        return reskinnedName;
    }

    public String getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }
}
