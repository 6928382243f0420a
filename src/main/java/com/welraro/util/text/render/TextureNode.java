package com.welraro.util.text.render;

import com.welraro.service.Services;
import com.welraro.service.resource.font.TextureFontService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2960;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;

/**
 * A texture drawn at a fixed size inside a HybridTextLine, with an optional hover text where the
 * line becomes chat text.
 */
public class TextureNode {
    /** One texture-font code point per texture and size, so a texture is registered once. */
    private static final Map<String, Integer> CODE_POINTS = new ConcurrentHashMap<>();

    private final class_2960 texture;
    private final int width;
    private final int height;
    private @Nullable class_2561 hoverText;

    private TextureNode(class_2960 texture, int width, int height) {
        this.texture = texture;
        this.width = width;
        this.height = height;
    }

    public static TextureNode of(class_2960 texture, int width, int height) {
        return new TextureNode(texture, width, height);
    }

    public TextureNode addHoverText(class_2561 hoverText) {
        this.hoverText = hoverText;
        return this;
    }

    public int getWidth() {
        return width;
    }

    /** Draws the texture with its middle on the middle of a text line starting at y. */
    void render(class_332 context, int x, int y, int lineHeight) {
        context.method_25290(class_10799.field_56883, texture, x, y + (lineHeight - height) / 2, 0f, 0f, width, height, width, height);
    }

    /** The texture as a texture-font glyph. */
    class_2561 toText() {
        int codePoint = CODE_POINTS.computeIfAbsent(texture + "@" + width + "x" + height,
                key -> Services.font.registry.register(texture, width, height));
        class_2561 glyph = TextureFontService.wrap(codePoint);
        if (hoverText == null) return glyph;
        class_2561 hover = hoverText;
        return glyph.method_27661().method_27694(style -> style.method_10949(new class_2568.class_10613(hover)));
    }
}
