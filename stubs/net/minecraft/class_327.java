// Stand-in for Minecraft's TextRenderer (class_327): a fixed-width fake font (6 px per code point, § codes zero-width, 9 px lines).
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.joml.Matrix4f;

public class class_327 {
    private static final int CHAR_WIDTH = 6;

    public final int field_2000 = 9;

    public int method_27525(class_5348 text) {
        return width(text.getString());
    }

    public int method_30880(class_5481 text) {
        StringBuilder builder = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            builder.appendCodePoint(codePoint);
            return true;
        });
        return width(builder.toString());
    }

    private static int width(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '§') {
                i++;
            } else if (c != '\n' && !Character.isLowSurrogate(c)) {
                width += CHAR_WIDTH;
            }
        }
        return width;
    }

    /** Splits at line breaks, then at the last space that keeps a line within maxWidth (or mid-word if none). */
    public List<class_5481> method_1728(class_5348 text, int maxWidth) {
        List<class_2583> styles = new ArrayList<>();
        StringBuilder all = new StringBuilder();
        text.method_27658((style, string) -> {
            string.codePoints().forEach(cp -> styles.add(style));
            all.append(string);
            return Optional.empty();
        }, class_2583.field_24360);
        int[] cps = all.codePoints().toArray();
        List<class_5481> lines = new ArrayList<>();
        int start = 0;
        int lastSpace = -1;
        for (int i = 0; i < cps.length; i++) {
            if (cps[i] == '\n') {
                lines.add(line(styles, cps, start, i));
                start = i + 1;
                lastSpace = -1;
            } else if (cps[i] != ' ' && i > start && width(new String(cps, start, i + 1 - start)) > maxWidth) {
                int end = lastSpace > start ? lastSpace : i;
                lines.add(line(styles, cps, start, end));
                start = end == lastSpace ? end + 1 : end;
                lastSpace = -1;
            }
            if (cps[i] == ' ' && i >= start) lastSpace = i;
        }
        lines.add(line(styles, cps, start, cps.length));
        return lines;
    }

    private static class_5481 line(List<class_2583> styles, int[] codePoints, int start, int end) {
        List<class_2583> lineStyles = List.copyOf(styles.subList(start, end));
        int[] lineCodePoints = Arrays.copyOfRange(codePoints, start, end);
        return visitor -> {
            for (int i = 0; i < lineCodePoints.length; i++) {
                if (!visitor.accept(i, lineStyles.get(i), lineCodePoints[i])) return false;
            }
            return true;
        };
    }

    /**
     * The game's TextRenderer draws the text's glyphs into the given vertex consumers here; this
     * stub ignores every argument and draws nothing, so nothing reaches the vertex consumers.
     */
    public void method_27522(class_2561 text, float x, float y, int color, boolean shadow, Matrix4f matrix, class_4597 vertexConsumers,
                             class_6415 layerType, int backgroundColor, int light) {
    }

    /** Lays out no glyphs: effect text therefore falls back to a plain (recorded) text draw. */
    public class_11465 method_71795(class_5481 text, float x, float y, int color, boolean shadow, boolean trackEmpty, int backgroundColor) {
        return drawer -> {
        };
    }

    public enum class_6415 {
        field_33993,
        field_33994,
        field_33995
    }

    public interface class_11464 {
        void method_71797(class_11767.class_12238 glyph);
    }

    @FunctionalInterface
    public interface class_11465 {
        void method_71801(class_11464 drawer);
    }
}
