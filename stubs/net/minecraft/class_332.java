// Stand-in for Minecraft's DrawContext (class_332): records every text, item and texture draw (text, [item name] or [texture id], and position) for the runner; other drawing is a no-op.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.cursor.CursorType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.joml.Matrix3x2fStack;

public class class_332 {
    /** Stand-in only: one entry per text draw, "text @x,y", in draw order. */
    public final List<String> drawnText = new ArrayList<>();
    public final class_8214 field_44659 = new class_8214();
    public final class_11246 field_59826 = new class_11246();
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);

    /**
     * The game transforms each draw by the matrix stack from method_51448; recorded positions are
     * the raw arguments, so a translate or scale pushed there never shows up here.
     */
    private void record(String text, int x, int y) {
        drawnText.add(text + " @" + x + "," + y);
    }

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    public void method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        record(text.getString(), x, y);
    }

    public void method_51430(class_327 textRenderer, class_5481 text, int x, int y, int color, boolean shadow) {
        StringBuilder builder = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            builder.appendCodePoint(codePoint);
            return true;
        });
        record(builder.toString(), x, y);
    }

    public void method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        record(text, x, y);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        record(text.getString(), centerX - textRenderer.method_27525(text) / 2, y);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_25296(int startX, int startY, int endX, int endY, int colorStart, int colorEnd) {
    }

    public void method_51742(int x, int y1, int y2, int color) {
    }

    public void method_73198(int x, int y, int width, int height, int color) {
    }

    public void method_25290(RenderPipeline pipeline, class_2960 sprite, int x, int y, float u, float v, int width, int height,
                             int textureWidth, int textureHeight) {
        record("[" + sprite + "]", x, y);
    }

    public void method_25291(RenderPipeline pipeline, class_2960 sprite, int x, int y, float u, float v, int width, int height,
                             int textureWidth, int textureHeight, int color) {
        record("[" + sprite + "]", x, y);
    }

    public void method_25293(RenderPipeline pipeline, class_2960 sprite, int x, int y, float u, float v, int width, int height,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
        record("[" + sprite + "]", x, y);
    }

    /**
     * This sprite draw is neither drawn nor recorded, unlike the three texture draws above.
     */
    public void method_52706(RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height) {
    }

    /** An item icon, recorded by the item's name in brackets. */
    public void method_51427(class_1799 stack, int x, int y) {
        record("[" + stack.method_7964().getString() + "]", x, y);
    }

    public void method_70854(class_591 model, class_2960 texture, float scale, float rotationX, float rotationY, float pivotY,
                             int x1, int y1, int x2, int y2) {
    }

    public void method_74037(CursorType cursor) {
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        // The game's scissor stack intersects a new rectangle with the one on top; this stub
        // pushes it as given, so nested scissors are not narrowed.
        field_44659.stack.push(new class_8030(x1, y1, x2 - x1, y2 - y1));
    }

    public void method_44380() {
        field_44659.stack.pop();
    }

    public static class class_8214 {
        private final Deque<class_8030> stack = new ArrayDeque<>();

        public class_8030 method_70863() {
            return stack.peek();
        }
    }
}
