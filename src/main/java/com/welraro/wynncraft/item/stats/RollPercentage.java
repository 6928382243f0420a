/*
 * Turns an item stat's roll percentage into a color and a bracketed label such as "[87.5%]". Each
 * shorter getText or getColor overload fills in a missing argument: useSpecial defaults to false,
 * and the color style comes from WynncraftItemConfiguration. getColor picks one of three color
 * schemes by style. buildText then formats the number with the configured decimal count. It can
 * also swap in special styles for exact 0 and 100 rolls, and returns a fixed tag for values
 * outside 0 to 100.
 */
package com.welraro.wynncraft.item.stats;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.item.WynncraftItemConfiguration;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.text.ColorUtils;

import java.util.Random;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

public class RollPercentage {

    public static class_2561 getText(Double percentage) {
        return getText(percentage, false);
    }

    public static class_2561 getText(Double percentage, boolean useSpecial) {
        return getText(percentage, WynncraftItemConfiguration.getColorStyle(), useSpecial);
    }

    public static class_2561 getText(Double percentage, WynncraftItemConfiguration.ColorStyle style, boolean useSpecial) {
        int color = getColor(percentage, style);
        return buildText(percentage, color, useSpecial);
    }

    public static int getColor(Double percentage) {
        return getColor(percentage, WynncraftItemConfiguration.getColorStyle());
    }

    /**
     * Any style constant without its own case falls back to the stepped scheme.
     */
    public static int getColor(Double percentage, WynncraftItemConfiguration.ColorStyle style) {
        return switch (style) {
            case HIERARCHY -> buildNormal(percentage);
            case LERP -> buildLerp(percentage);
            case CUSTOM -> buildCustom(percentage);
            default -> buildNormal(percentage);
        };
    }

    /**
     * Thresholds are inclusive lower bounds, so 96.0 is AQUA and 95.99 is GREEN, while 30.0 is
     * GOLD and 29.9 is RED.
     */
    private static int buildNormal(Double percentage) {
        int color;
        if (percentage >= 96.0) {
            color = ColorInteger.AQUA;
        } else if (percentage >= 80.0) {
            color = ColorInteger.GREEN;
        } else if (percentage >= 50.0) {
            color = ColorInteger.YELLOW;
        } else if (percentage >= 30.0) {
            color = ColorInteger.GOLD;
        } else {
            color = ColorInteger.RED;
        }
        return color;
    }

    /**
     * Clamping keeps every gradient factor between 0 and 1. Each band blends from its lower color
     * at the band start to its upper color at the band end. For example, 95 gives (95-90)/10 = 0.5
     * between GREEN and AQUA, and 55 gives (55-40)/30 = 0.5 between GOLD and YELLOW.
     */
    private static int buildLerp(Double percentage) {
        double clamped = Math.min(100.0, Math.max(0.0, percentage));

        int firstThreshold = 90;
        int secondThreshold = 70;
        int thirdThreshold = 40;

        int color;
        // The comparisons are strict, so exactly 90 falls into the YELLOW-to-GREEN band with a
        // factor of 1.0.
        if (clamped > firstThreshold) {
            color = ColorUtils.colorGradient(ColorInteger.GREEN, ColorInteger.AQUA, (clamped - firstThreshold) / (100 - firstThreshold));
        } else if (clamped > secondThreshold) {
            color = ColorUtils.colorGradient(ColorInteger.YELLOW, ColorInteger.GREEN, (clamped - secondThreshold) / (firstThreshold - secondThreshold));
        } else if (clamped > thirdThreshold) {
            color = ColorUtils.colorGradient(ColorInteger.GOLD, ColorInteger.YELLOW, (clamped - thirdThreshold) / (secondThreshold - thirdThreshold));
        } else {
            color = ColorUtils.colorGradient(ColorInteger.RED, ColorInteger.GOLD, clamped / thirdThreshold);
        }

        return color;
    }

    @SuppressWarnings("unused")
    private static int buildWelraro(Double percentage) {
        double clamped = Math.min(100.0, Math.max(0.0, percentage));

        int firstThreshold = 80;
        int secondThreshold = 40;

        int color;
        if (clamped > firstThreshold) {
            color = ColorUtils.colorGradient(ColorInteger.GREEN, ColorInteger.WELRARO, (clamped - firstThreshold) / (100 - firstThreshold));
        } else if (clamped > secondThreshold) {
            color = ColorUtils.colorGradient(ColorInteger.YELLOW, ColorInteger.GREEN, (clamped - secondThreshold) / (firstThreshold - secondThreshold));
        } else {
            color = ColorUtils.colorGradient(ColorInteger.GRAY, ColorInteger.YELLOW, clamped / secondThreshold);
        }
        return color;
    }

    /**
     * Scales the clamped value to a fraction before delegating, so 75 becomes 0.75.
     */
    private static int buildCustom(Double percentage) {
        double clamped = Math.min(100.0, Math.max(0.0, percentage));

        return WynncraftItemConfiguration.getCustomColor(clamped / 100);
    }

    /**
     * A single shared instance is returned for every out-of-range percentage.
     */
    private static final class_2561 outOfRangeTag = class_2561.method_43470("[NEW]").method_54663(ColorInteger.GOLD);
    private static class_2561 buildText(double percentage, int color, boolean useSpecial) {
        // This check runs before formatting, so the color computed by the caller is ignored here;
        // for example, 100.5 or -1 both give the tag.
        if (percentage < 0 || percentage > 100.0) {
            return outOfRangeTag;
        }

        // Regular text
        int precision = WynncraftItemConfiguration.getStatDecimal();
        class_5250 text = class_2561.method_43470("[" + GeneralUtils.formatDownDouble(percentage, precision) + "%]");

        // Only callers that pass true reach the perfect and defective styles; the one-argument
        // getText never does.
        if (useSpecial) {
            boolean usePerfect = WynncraftItemConfiguration.usePerfect(), useDefective = WynncraftItemConfiguration.useDefective();

            // Perfect roll
            if (usePerfect && (percentage == 100.0)) {
                // Needs an exact 100.0 and the perfect option enabled; the returned style uses
                // RAINBOW instead of the computed color.
                return text.method_27696(class_2583.field_24360.method_36139(ColorInteger.RAINBOW));
            }

            // Defective roll, occasionally obfuscated
            if (useDefective && (percentage == 0.0)) {
                // A fresh Random is rolled on every call, giving about a 5% chance, so repeated
                // rebuilds of the same 0% label differ from call to call.
                boolean obfuscate = new Random().nextFloat() < 0.05;
                return text.method_27696(class_2583.field_24360.method_36139(ColorInteger.DARK_RED).method_36141(obfuscate));
            }

        }

        // Covers every in-range case that no special style claimed.
        return text.method_54663(color);
    }
}
