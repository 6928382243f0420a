/*
 * Fixed set of ward kinds, each pairing a color value with a texture location built once from its
 * lowercased constant name under the "welraro" namespace; the display name is rebuilt from that
 * name on each call.
 */
package com.welraro.wynncraft.item.misc.ward;

import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

public enum Ward {
    YELLOW(0xE0BF4B),
    RED(0xF02E2E),
    BLUE(0x6977C1),
    PURPLE(0x9A21BF),
    GREEN(0x94B937),
    ORANGE(0xDB7242),
    PINK(0xD56EA5);

    private final int color;
    private final class_2960 texture;

    Ward(int color) {
        this.color = color;
        // For ORANGE this gives textures/wynncraft/item/wards/orange.png.
        this.texture = class_2960.method_60655(
                "welraro",
                "textures/wynncraft/item/wards/" + this.name().toLowerCase(Locale.ROOT) + ".png"
        );
    }

    public String getItemName() {
        String lower = this.name().toLowerCase(Locale.ROOT);
        // Only the first letter is uppercased, so PINK becomes "Pink Ward"; Locale.ROOT keeps the
        // case mapping the same in every default locale.
        return lower.substring(0, 1).toUpperCase(Locale.ROOT) + lower.substring(1) + " Ward";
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
