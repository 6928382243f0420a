package com.welraro.service.resource.font;

import com.welraro.constant.Constants;
import com.welraro.service.Service;
import com.welraro.service.resource.font.glyph.TextureGlyph;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * The texture font: text in font FONT draws, for each code point, the glyph registered under it.
 * An animation code point draws the glyph of whatever code point its provider returns at that
 * moment. glyph(codePoint) is the lookup the font's glyph source reads.
 */
public class TextureFontService extends Service {

    public static final class_11719 FONT = new class_11719.class_11721(class_2960.method_60655("welraro", "texture_font"));

    private final Map<Integer, TextureGlyph> glyphs = new ConcurrentHashMap<>();
    private final Map<Integer, CodePointProvider> animations = new ConcurrentHashMap<>();

    public final TextureFontRegistry registry = new TextureFontRegistry(this);
    /**
     * Shown for textures that failed to load.
     */
    public final int FAILED = registry.register(Constants.Texture.UNKNOWN_TEXTURE);
    public final TextureFontConstants constants = new TextureFontConstants(registry);

    public static class_2561 wrap(int codePoint) {
        return class_2561.method_43470(Character.toString(codePoint)).method_27696(class_2583.field_24360.method_27704(FONT));
    }

    public void addGlyph(int codePoint, TextureGlyph glyph) {
        glyphs.put(codePoint, glyph);
    }

    public void registerAnimation(int codePoint, CodePointProvider animation) {
        animations.put(codePoint, animation);
    }

    /**
     * The glyph to draw for a code point now, following animations (an animation may lead to
     * another animation); null when nothing is registered.
     */
    public @Nullable TextureGlyph glyph(int codePoint) {
        CodePointProvider animation;
        // A chain longer than the number of animations must loop, and gives nothing.
        for (int hops = 0; (animation = animations.get(codePoint)) != null; hops++) {
            if (hops > animations.size()) return null;
            codePoint = animation.codePoint();
        }
        return glyphs.get(codePoint);
    }

    @FunctionalInterface
    public interface CodePointProvider {
        int codePoint();
    }
}
