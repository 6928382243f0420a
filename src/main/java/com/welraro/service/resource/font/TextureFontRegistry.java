/*
 * Hands out private-use code points, counting up by one from 0xE000, and binds each one in the
 * owning TextureFontService to a texture glyph or an animation provider. A static image uses one
 * code point. A sprite uses one for its animation plus one per frame. A caller-supplied animation
 * uses one. The counter is atomic, so concurrent callers always get distinct code points.
 */
package com.welraro.service.resource.font;

import com.welraro.service.Services;
import com.welraro.service.resource.font.glyph.TextureGlyph;
import com.welraro.service.resource.texture.TextureService;
import com.welraro.util.general.LogUtils;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_2960;

import org.slf4j.Logger;

public final class TextureFontRegistry {
    private static final Logger LOGGER = LogUtils.getLogger("Font Registry");

    private final TextureFontService service;
    /**
     * 0xE000 is the first code point of the Unicode Private Use Area. The counter only ever moves
     * forward and never reuses a value.
     */
    private final AtomicInteger codePointPointer = new AtomicInteger(0xE000);
    /**
     * Width and height used by register(id) and by registerSprite when no size is given.
     */
    public static final int DEFAULT_DIMENSIONS = 7;

    TextureFontRegistry(TextureFontService service) {
        this.service = service;
    }

    private synchronized void registerInternal(int codePoint, TextureGlyph glyph) {
        this.service.addGlyph(codePoint, glyph);
    }

    synchronized int nextCodePoint() {
        return codePointPointer.getAndAdd(1);
    }

    public synchronized int register(TextureGlyph glyph) {
        int codePoint = nextCodePoint();
        this.registerInternal(codePoint, glyph);

        return codePoint;
    }

    public int register(class_2960 glyph, int adjustedWidth, int adjustedHeight, int textureX, int textureY, int width, int height) {
        return register(new TextureGlyph(glyph, adjustedWidth, adjustedHeight, textureX, textureY, width, height));
    }

    public int register(class_2960 glyph, int adjustedWidth, int adjustedHeight, int textureX, int textureY) {
        return register(new TextureGlyph(glyph, adjustedWidth, adjustedHeight, textureX, textureY));
    }

    public int register(class_2960 glyph, int adjustedWidth, int adjustedHeight) {
        return register(new TextureGlyph(glyph, adjustedWidth, adjustedHeight));
    }

    public int register(class_2960 glyph) {
        return register(glyph, DEFAULT_DIMENSIONS, DEFAULT_DIMENSIONS);
    }

    /**
     * The provider is stored under the new code point, and the caller's provider alone decides
     * what that code point resolves to.
     */
    public int registerAnimation(TextureFontService.CodePointProvider animation) {
        int codePoint = nextCodePoint();
        this.service.registerAnimation(codePoint, animation);

        return codePoint;
    }

    public int registerSprite(class_2960 sprite, int frames, int interval) {
        return registerSprite(sprite, DEFAULT_DIMENSIONS, DEFAULT_DIMENSIONS, frames, interval);
    }

    public synchronized int registerSprite(class_2960 sprite, int width, int height, int frames, int interval) {
        if (interval <= 0) throw new IllegalArgumentException("Interval must be larger than 0!");
        if (frames <= 0) throw new IllegalArgumentException("Frames must be larger than 0!");

        // The whole method holds the registry lock, and register locks the same object, so the
        // frames take the code points directly after the base. For example, base 0xE010 with 3
        // frames puts the frames at 0xE011 to 0xE013.
        int codePoint = nextCodePoint();
        for (int frame = 0; frame < frames; frame++) {
            // Frame n is read starting at texture y = height * n, so the frames are expected to be
            // stacked vertically in the sprite sheet.
            register(new TextureGlyph(sprite, width, height, 0, height * frame).frame(frames));
        }
        this.service.registerAnimation(codePoint, () -> {
            // With interval 100 ms and 4 frames, at 12,345 ms curFrame is 123 and 123 % 4 = 3, so
            // the result is base + 4, the last frame.
            long curFrame = System.currentTimeMillis() / interval;
            return codePoint + 1 + (int) (curFrame % frames);
        });

        return codePoint;
    }

    /**
     * The texture service creates the resource with lazy loading, and the code point comes from
     * that resource's fontCodePoint.
     */
    public int registerLazy(String urlPath) {
        return Services.texture.registerRemote(urlPath, TextureService.LoadMode.LAZY).fontCodePoint();
    }
}
