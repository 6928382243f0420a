package com.welraro.util.text;

import net.minecraft.class_2561;

/**
 * A short tag for a name tag, e.g. a PvP tag, drawn like a Wynncraft badge.
 */
public final class WynncraftNametagBadge {
    private WynncraftNametagBadge() {
    }

    /** The content bold in the badge colour; textColor is the colour the badge shape would carry. */
    public static class_2561 makeBadge(String content, int color, int textColor) {
        return WynncraftFontTexts.makeWynncraftBanner(content, color, textColor, WynncraftFontTexts.BannerEnds.BOX);
    }
}
