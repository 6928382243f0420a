/*
 * Defines drawable HUD content with a size, an emptiness check and an optional texture. The
 * default renderOverlay draws only the texture and ignores the text renderer and text alignment,
 * leaving other content to implementations that override it.
 */
package com.welraro.persistent.config.component;

import com.welraro.persistent.config.OverlayConfig;

import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2fStack;

/**
 * Something an {@link OverlayConfig} draws on the HUD. By default the texture is drawn at its
 * size times the scale, placed against the anchor by the two alignments.
 */
public interface Overlay {
    int getWidth();

    int getHeight();

    boolean isEmpty();

    @Nullable
    default class_2960 getTexture() {
        return null;
    }

    default void renderOverlay(class_332 context, class_327 textRenderer,
                               double anchorX, double anchorY,
                               OverlayConfig.Alignment alignmentX, OverlayConfig.Alignment alignmentY, OverlayConfig.Alignment alignmentText,
                               double scale, int color) {
        class_2960 texture = this.getTexture();
        // Without a texture, or with empty content, nothing is drawn and the matrix stack is left
        // untouched.
        if (texture == null || this.isEmpty()) return;
        int width = this.getWidth();
        int height = this.getHeight();
        Matrix3x2fStack matrices = context.method_51448();
        matrices.pushMatrix();
        // Moves the origin back by the alignment's share of the scaled size; CENTER with width 40
        // at scale 2 moves it 0.5 * 40 * 2 = 40 pixels left of the anchor.
        matrices.translate((float) (anchorX - alignmentX.getFactor() * width * scale), (float) (anchorY - alignmentY.getFactor() * height * scale));
        matrices.scale((float) scale);
        context.method_25291(class_10799.field_56883, texture, 0, 0, 0f, 0f, width, height, width, height, color);
        // Pops the matrix pushed above so the translation and scale do not carry into later
        // drawing.
        matrices.popMatrix();
    }
}
