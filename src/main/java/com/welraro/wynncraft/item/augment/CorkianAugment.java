/*
 * Each constant pairs a reward name with a texture identifier built once in the constructor.
 * getDisplayComponent turns a constant and an optional tier into colored text, which the display
 * utilities hand to DisplayNameUtils.resolve together with the item's reward name.
 */
package com.welraro.wynncraft.item.augment;

import com.welraro.constant.ColorInteger;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

public enum CorkianAugment {
    SIMULATOR("CORKIAN SIMULATOR", "simulator"),
    INSULATOR("CORKIAN INSULATOR", "insulator"),
    AMPLIFIER("CORKIAN AMPLIFIER", "amplifier");

    private final String rewardName;
    private final class_2960 texture;

    CorkianAugment(String rewardName, String textureName) {
        this.rewardName = rewardName;
        // Example: "simulator" gives the texture
        // "welraro:textures/wynncraft/item/augments/corkian_simulator.png".
        this.texture = class_2960.method_60655("welraro", "textures/wynncraft/item/augments/corkian_" + textureName + ".png");
    }

    /**
     * Only AMPLIFIER reads the tier, and a null tier shows as 1. So AMPLIFIER with tier 3 reads
     * "Corkian Amplifier 3", and with null it reads "Corkian Amplifier 1"; SIMULATOR and INSULATOR
     * ignore the tier.
     */
    public class_2561 getDisplayComponent(@Nullable Integer tier) {
        return switch (this) {
            case SIMULATOR -> class_2561.method_43470("Corkian Simulator").method_54663(ColorInteger.DARK_PURPLE);
            case INSULATOR -> class_2561.method_43470("Corkian Insulator").method_54663(ColorInteger.DARK_PURPLE);
            case AMPLIFIER -> {
                int ampTier = tier == null ? 1 : tier;
                yield class_2561.method_43470("Corkian Amplifier " + ampTier).method_54663(ColorInteger.AQUA);
            }
        };
    }

    public String getRewardName() {
        return rewardName;
    }

    public class_2960 getTexture() {
        return texture;
    }
}
