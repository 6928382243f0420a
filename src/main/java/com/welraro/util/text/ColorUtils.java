package com.welraro.util.text;

/**
 * Colours are 0xRRGGBB, or 0xAARRGGBB where an alpha is set.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    /** Sets the alpha byte (0-255) of an RGB colour. */
    public static int addAlpha(int rgb, int alpha) {
        return (alpha & 0xFF) << 24 | rgb & 0xFFFFFF;
    }

    /** Same as addAlpha; any alpha the colour already has is dropped. */
    public static int replaceAlpha(int color, int alpha) {
        return addAlpha(color, alpha);
    }

    public static int fullAlpha(int rgb) {
        return addAlpha(rgb, 255);
    }

    /**
     * Blends per channel: fraction 0 gives from, 1 gives to, and values outside are clamped. The
     * result has no alpha.
     */
    public static int colorGradient(int from, int to, double fraction) {
        double f = Math.max(0, Math.min(1, fraction));
        int r = (int) Math.round((from >> 16 & 0xFF) + ((to >> 16 & 0xFF) - (from >> 16 & 0xFF)) * f);
        int g = (int) Math.round((from >> 8 & 0xFF) + ((to >> 8 & 0xFF) - (from >> 8 & 0xFF)) * f);
        int b = (int) Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * f);
        return r << 16 | g << 8 | b;
    }

    /** Black on light colours, white on dark ones (weighted luminance above or below one half). */
    public static int getContrastColor(int rgb) {
        double luminance = (0.299 * (rgb >> 16 & 0xFF) + 0.587 * (rgb >> 8 & 0xFF) + 0.114 * (rgb & 0xFF)) / 255.0;
        return luminance > 0.5 ? 0x000000 : 0xFFFFFF;
    }

    /** Hue in degrees (0-360), saturation and value in 0-1; returns 0xRRGGBB. */
    public static int hsvToRgb(float hue, float saturation, float value) {
        float h = ((hue % 360f) + 360f) % 360f / 60f;
        float c = value * saturation;
        float x = c * (1 - Math.abs(h % 2 - 1));
        float m = value - c;
        float r, g, b;
        switch ((int) h) {
            case 0 -> { r = c; g = x; b = 0; }
            case 1 -> { r = x; g = c; b = 0; }
            case 2 -> { r = 0; g = c; b = x; }
            case 3 -> { r = 0; g = x; b = c; }
            case 4 -> { r = x; g = 0; b = c; }
            default -> { r = c; g = 0; b = x; }
        }
        return Math.round((r + m) * 255) << 16 | Math.round((g + m) * 255) << 8 | Math.round((b + m) * 255);
    }
}
