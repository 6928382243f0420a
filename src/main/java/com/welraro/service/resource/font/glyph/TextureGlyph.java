package com.welraro.service.resource.font.glyph;

import lombok.Getter;

import net.minecraft.class_1011;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * One glyph of the texture font: a region of a texture (or of an in-memory image) drawn
 * adjustedWidth × adjustedHeight font pixels large. The region is given in glyph units: the
 * texture is width × (height · frames) units, so a sprite strip of frames stacked vertically
 * takes frame i at textureY = height · i. A width or height of 0 means the whole image.
 */
@Getter
public class TextureGlyph {
    private final @Nullable class_2960 texture;
    private final @Nullable class_1011 image;
    private final int adjustedWidth;
    private final int adjustedHeight;
    private final int textureX;
    private final int textureY;
    private final int width;
    private final int height;
    private int frames = 1;

    public TextureGlyph(class_2960 texture, int adjustedWidth, int adjustedHeight, int textureX, int textureY, int width, int height) {
        this(texture, null, adjustedWidth, adjustedHeight, textureX, textureY, width, height);
    }

    public TextureGlyph(class_2960 texture, int adjustedWidth, int adjustedHeight, int textureX, int textureY) {
        this(texture, adjustedWidth, adjustedHeight, textureX, textureY, adjustedWidth, adjustedHeight);
    }

    public TextureGlyph(class_2960 texture, int adjustedWidth, int adjustedHeight) {
        this(texture, adjustedWidth, adjustedHeight, 0, 0);
    }

    public TextureGlyph(class_1011 image, int adjustedWidth, int adjustedHeight, int textureX, int textureY, int width, int height) {
        this(null, image, adjustedWidth, adjustedHeight, textureX, textureY, width, height);
    }

    private TextureGlyph(@Nullable class_2960 texture, @Nullable class_1011 image, int adjustedWidth, int adjustedHeight,
                         int textureX, int textureY, int width, int height) {
        this.texture = texture;
        this.image = image;
        this.adjustedWidth = adjustedWidth;
        this.adjustedHeight = adjustedHeight;
        this.textureX = textureX;
        this.textureY = textureY;
        this.width = width;
        this.height = height;
    }

    /**
     * Marks the texture as a strip of this many frames stacked vertically.
     */
    public TextureGlyph frame(int frames) {
        this.frames = frames;
        return this;
    }
}
