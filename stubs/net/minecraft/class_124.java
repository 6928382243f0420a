// Stand-in for Minecraft's Formatting (class_124): the colour formats the mod names, with strip() (real behaviour).
package net.minecraft;

import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/**
 * Holds seven of Minecraft's 22 formats, yet strip still removes any colour, style or reset code.
 */
public enum class_124 {
    field_1079('4', 0xAA0000),
    field_1080('7', 0xAAAAAA),
    field_1060('a', 0x55FF55),
    field_1061('c', 0xFF5555),
    field_1076('d', 0xFF55FF),
    field_1054('e', 0xFFFF55),
    field_1068('f', 0xFFFFFF);

    private static final Pattern FORMATTING_CODE = Pattern.compile("(?i)\u00a7[0-9A-FK-OR]");

    private final char code;
    private final int colorValue;

    class_124(char code, int colorValue) {
        this.code = code;
        this.colorValue = colorValue;
    }

    @Nullable
    public static String method_539(@Nullable String string) {
        return string == null ? null : FORMATTING_CODE.matcher(string).replaceAll("");
    }

    public Integer method_532() {
        return colorValue;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
