package com.welraro.util.text;

import com.welraro.constant.ColorInteger;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5250;

/**
 * Text in the server's fonts. Banner and "five" font texts are written as plain styled text: the
 * banner shapes and the small font come from the server's resource pack, which the mod does not
 * know, so a banner shows its text in the banner colour between end marks.
 */
public final class WynncraftFontTexts {
    /** The server resource pack's font holding its icons (e.g. \uE040 the clone icon). */
    public static final class_11719 COMMON_FONT = new class_11719.class_11721(class_2960.method_60656("common"));
    /** The mod's font of blank advances: code point U+F801 + n is 2^n pixels wide (n = 0..7). */
    public static final class_11719 OFFSET_FONT = new class_11719.class_11721(class_2960.method_60655("welraro", "offset"));

    private WynncraftFontTexts() {
    }

    public enum BannerEnds {
        BOX("[ ", " ]"),
        RIBBON("« ", " »");

        private final String left;
        private final String right;

        BannerEnds(String left, String right) {
            this.left = left;
            this.right = right;
        }
    }

    /** Blank space of the given width in pixels (none for 0 or less). */
    public static class_2561 getOffsetChar(int width) {
        StringBuilder builder = new StringBuilder();
        for (int left = Math.max(0, width); left > 0; ) {
            int bit = Math.min(7, 31 - Integer.numberOfLeadingZeros(left));
            builder.append((char) (0xF801 + bit));
            left -= 1 << bit;
        }
        return class_2561.method_43470(builder.toString()).method_27694(style -> style.method_27704(OFFSET_FONT));
    }

    public static class_2561 makeWynncraftBanner(String text, int color) {
        return makeWynncraftBanner(text, color, ColorInteger.BLACK, BannerEnds.BOX);
    }

    /** The text in bold in the banner colour; textColor is the colour the banner shape would carry. */
    public static class_2561 makeWynncraftBanner(String text, int color, int textColor, BannerEnds ends) {
        return class_2561.method_43470(ends.left + text + ends.right)
                .method_54663(color)
                .method_27694(style -> style.method_10982(true));
    }

    public static class_5250 translateToFiveFont(String text, int color) {
        return class_2561.method_43470(text).method_54663(color);
    }

    /** Each character coloured along the gradient from the first colour to the second. */
    public static class_5250 makeWynncraftFiveFontGradient(String text, int from, int to) {
        class_5250 result = class_2561.method_43473();
        for (int i = 0; i < text.length(); i++) {
            double fraction = text.length() == 1 ? 0 : (double) i / (text.length() - 1);
            result.method_10852(class_2561.method_43470(String.valueOf(text.charAt(i)))
                    .method_54663(ColorUtils.colorGradient(from, to, fraction)));
        }
        return result;
    }

    /** Overlay text helpers, the same as com.welraro.util.text.OverlayTexts. */
    public static final class OverlayTexts extends com.welraro.util.text.OverlayTexts {
        private OverlayTexts() {
        }
    }
}
