/*
 * Projects a world position to screen coordinates through WorldStaticRender.projectToPlayerView
 * and draws either a square icon or up to two text labels centred on that point. Nothing is drawn
 * when the projection's third value is false. Each method has an overload without a scale argument
 * that passes 1.
 */
package com.welraro.util.render;

import com.welraro.render.WorldStaticRender;

import net.minecraft.class_10799;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.apache.commons.lang3.tuple.Triple;
import org.joml.Matrix3x2fStack;

public final class PingRenderer {

    private PingRenderer() {
    }

    public static void renderIcon(class_332 context, class_243 pos, class_2960 texture, int color) {
        renderIcon(context, pos, texture, color, 1f);
    }

    public static void renderIcon(class_332 ctx, class_243 pos, class_2960 texture, int color, float scale) {
        Triple<Float, Float, Boolean> coords = WorldStaticRender.projectToPlayerView(pos);
        if (!coords.getRight()) return;

        float x = coords.getLeft();
        float y = coords.getMiddle();

        // The icon is a square of 12 units times scale, centred on the projected point; for
        // example, scale 1.5 gives size 18 and halfSize 9, so the square spans 9 units on each
        // side of the point after the coordinate is cast to int.
        int size = Math.round(12f * scale);
        int halfSize = size / 2;

        // Colors without an alpha channel are drawn fully opaque
        int argb = color >>> 24 == 0 ? color | 0xFF000000 : color;
        ctx.method_25291(
                class_10799.field_56883,
                texture,
                (int) x - halfSize,
                (int) y - halfSize,
                0, 0,
                size, size,
                size, size,
                argb
        );
    }

    public static void renderText(class_332 ctx, class_327 font, class_243 pos, String label, int labelColor, String topLabel, int topLabelColor) {
        renderText(ctx, font, pos, label, labelColor, topLabel, topLabelColor, 1f);
    }

    public static void renderText(class_332 ctx, class_327 font, class_243 pos, String label, int labelColor, String topLabel, int topLabelColor, float scale) {
        // When both labels are null the method returns before the matrix stack is touched, so no
        // push is left without a pop.
        if (label == null && topLabel == null) return;

        Triple<Float, Float, Boolean> coords = WorldStaticRender.projectToPlayerView(pos);
        if (!coords.getRight()) return;

        Matrix3x2fStack matrices = ctx.method_51448();
        // The translate and scale calls below only affect this call's drawing, because the
        // matching popMatrix at the end restores the previous transform.
        matrices.pushMatrix();

        matrices.translate(coords.getLeft(), coords.getMiddle());

        float defaultTextYOffset = -5.5f;
        float textScale = 0.8f * scale;
        matrices.scale(textScale, textScale);

        // Offsets are given in the scaled space, so they are divided by textScale to keep a fixed
        // screen distance; for example, at scale 1, textScale is 0.8 and -5.5 / 0.8 = -6.875
        // scaled units, which is 5.5 screen units above the point.
        float textYOffset = defaultTextYOffset / textScale;
        if (label != null) {
            // The label is lifted by font.field_2000 / textScale plus 2 more units above the base
            // offset; it is centred horizontally by starting at minus half its measured width.
            textYOffset -= font.field_2000 / textScale + 2.0f;
            class_2561 labelText = class_2561.method_43470(label);
            ctx.method_51439(font, labelText, -font.method_27525(labelText) / 2, Math.round(textYOffset), labelColor, true);
        }

        if (topLabel != null) {
            float topScale = 0.7f;
            // This scale multiplies onto the earlier one, so at scale 1 the top label is drawn at
            // 0.8 × 0.7 = 0.56. Its offset continues from the label's offset, placing it above the
            // label, or above the base offset when label is null.
            matrices.scale(topScale, topScale);
            textYOffset -= font.field_2000 / (topScale * textScale) + 2.0f;
            class_2561 topText = class_2561.method_43470(topLabel).method_54663(topLabelColor);
            ctx.method_51439(font, topText, -font.method_27525(topText) / 2, Math.round(textYOffset), topLabelColor, true);
        }


        matrices.popMatrix();
    }
}
