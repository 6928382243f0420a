/*
 * Pairs a required glint texture with a scroll speed. The compact constructor rejects a null
 * texture and replaces a speed of 0 or below with 1, and both factories go through it.
 */
package com.welraro.util.text.effect;

import com.welraro.service.resource.texture.TextureResource;

/**
 * glint 層のテクスチャとスクロール速度。速度が 0 以下なら 1 にする。
 */
public record GlintLayer(TextureResource texture, float scrollSpeed) {
    public GlintLayer {
        if (texture == null) {
            throw new IllegalArgumentException("glint texture required");
        }
        if (scrollSpeed <= 0.0F) {
            scrollSpeed = 1.0F;
        }
    }

    public static GlintLayer of(TextureResource texture) {
        return new GlintLayer(texture, 1.0F);
    }

    public static GlintLayer of(TextureResource texture, float scrollSpeed) {
        return new GlintLayer(texture, scrollSpeed);
    }
}
