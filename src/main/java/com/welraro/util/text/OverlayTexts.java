package com.welraro.util.text;

import com.welraro.feature.accessibility.OverlaysConfiguration;
import com.welraro.feature.accessibility.OverlaysConfiguration.OverlayFont;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.util.text.WynncraftFontTexts.BannerEnds;

import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

/**
 * Text pieces for overlays. WynncraftFontTexts.OverlayTexts reaches the same methods.
 */
public class OverlayTexts {
    protected OverlayTexts() {
    }

    /** The text in the overlay font chosen in OverlaysConfiguration. */
    public static class_5250 makeOverlayText(String text, int color) {
        if (OverlaysConfiguration.getFontStyle() == OverlayFont.FIVE) return WynncraftFontTexts.translateToFiveFont(text, color);
        return class_2561.method_43470(text).method_54663(color);
    }

    public static class_2561 makeOverlayHeader(String text, int color, int textColor, BannerEnds ends) {
        return WynncraftFontTexts.makeWynncraftBanner(text, color, textColor, ends);
    }

    /** A ribbon header for the overlay; empty for a blank text. */
    public static Optional<class_2561> makeOverlayHeader(OverlayConfig config, String text, int color, int textColor) {
        if (text == null || text.isBlank()) return Optional.empty();
        return Optional.of(makeOverlayHeader(text, color, textColor, BannerEnds.RIBBON));
    }
}
