package com.welraro.util.text.effect;

import com.welraro.service.Services;
import com.welraro.service.resource.texture.TextureResource;
import com.welraro.service.resource.texture.TextureService;
import com.welraro.service.vision.api.title.TextShader;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Maps a Vision {@link TextShader} onto a {@link TextEffectStyle}.
 */
public final class TitleShaders {

    private TitleShaders() {
    }

    /**
     * Maps a shader request to a style, or empty when there is no shader or its
     * fill texture or skybox cannot be resolved.
     */
    public static Optional<TextEffectStyle> toStyle(@Nullable TextShader shader) {
        if (shader == null) {
            return Optional.empty();
        }
        // An unknown fill mode becomes SOLID, but a glint that cannot be resolved is just left out
        // and the fill is kept.
        FillMode mode = parseFill(shader.getFill());
        @Nullable GlintLayer glint = resolveGlint(shader.getGlint());
        return switch (mode) {
            case SOLID -> Optional.of(glint == null
                    ? TextEffectStyle.solid()
                    : new TextEffectStyle(FillMode.SOLID, null, null, glint));
            case TEXTURE -> {
                // If the TEXTURE or SKYBOX source cannot be resolved, the whole style is empty
                // rather than falling back to solid.
                @Nullable TextureResource fill = resolveTexture(shader.getFillTexture());
                yield fill == null
                        ? Optional.empty()
                        : Optional.of(new TextEffectStyle(FillMode.TEXTURE, fill, null, glint));
            }
            case SKYBOX -> {
                class_2960 skybox = EffectCubeMaps.register(mediaPath(shader.getSkybox()));
                yield skybox == null
                        ? Optional.empty()
                        : Optional.of(new TextEffectStyle(FillMode.SKYBOX, null, skybox, glint));
            }
        };
    }

    /**
     * {@link #toStyle} filtered to styles that need the custom draw path.
     */
    public static Optional<TextEffectStyle> customStyle(@Nullable TextShader shader) {
        // This is also empty for a plain solid style that has no glint.
        return toStyle(shader).filter(TextEffectStyle::needsCustomDraw);
    }

    private static FillMode parseFill(@Nullable String fill) {
        if (fill == null || fill.isBlank()) {
            return FillMode.SOLID;
        }
        try {
            // Matching ignores surrounding blanks and case, so " texture " selects TEXTURE.
            // Locale.ROOT keeps the upper-casing the same whatever the default locale is.
            return FillMode.valueOf(fill.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException unknown) {
            return FillMode.SOLID; // unknown fill modes fall back to solid
        }
    }

    @Nullable
    private static GlintLayer resolveGlint(TextShader.@Nullable Glint glint) {
        if (glint == null || glint.getTexture() == null || glint.getTexture().isBlank()) {
            return null;
        }
        @Nullable TextureResource texture = resolveTexture(glint.getTexture());
        if (texture == null) {
            return null;
        }
        // A zero, negative or NaN speed falls back to 1.
        float speed = glint.getScrollSpeed() > 0f ? glint.getScrollSpeed() : 1f;
        return GlintLayer.of(texture, speed);
    }

    /**
     * Registers a lazily loaded remote texture for a media key.
     */
    @Nullable
    private static TextureResource resolveTexture(@Nullable String key) {
        @Nullable String path = mediaPath(key);
        // The texture is registered in LAZY mode and is not loaded here.
        return path == null
                ? null
                : Services.texture.registerRemote(Services.vision.media(path), TextureService.LoadMode.LAZY);
    }

    /** Wire key -> media path without leading slashes; null when blank. */
    @Nullable
    static String mediaPath(@Nullable String raw) {
        // Example: "//Media//foo/bar.png" becomes "foo/bar.png".
        if (raw == null || raw.isBlank()) {
            return null;
        }
        String path = raw.trim();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        // Strip a leading "media/" prefix (case-insensitive) when present.
        if (path.regionMatches(true, 0, "media/", 0, 6)) {
            path = path.substring(6);
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
        }
        return path.isBlank() ? null : path;
    }
}
