/*
 * Fixed set of rune kinds, each pairing a color value with a texture location built once from its
 * lowercased constant name under the "welraro" namespace; the display name is rebuilt from that
 * name on each call.
 */
package com.welraro.wynncraft.item.misc.rune;

import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

public enum Rune {
    AZ(0xB0F3FC),
    EK(0xFDB9FE),
    NII(0xBACEFB),
    TOL(0xB8FCB3),
    UTH(0xFFD39E);

    private final int color;
    private final class_2960 texture;

    Rune(int color) {
        this.color = color;
        this.texture = class_2960.method_60655(
                "welraro",
                "textures/wynncraft/item/runes/" + this.name().toLowerCase(Locale.ROOT) + ".png"
        );
    }

    public String getItemName() {
        String lower = this.name().toLowerCase(Locale.ROOT);
        // Only the first letter is uppercased, so NII becomes "Nii Rune"; Locale.ROOT keeps the
        // case mapping the same in every default locale.
        return lower.substring(0, 1).toUpperCase(Locale.ROOT) + lower.substring(1) + " Rune";
    }

    public class_2561 getDisplayComponent() {
        return class_2561.method_43470(this.getItemName()).method_54663(this.color);
    }

    public int getColor() {
        return this.color;
    }

    public class_2960 getTexture() {
        return this.texture;
    }
}
