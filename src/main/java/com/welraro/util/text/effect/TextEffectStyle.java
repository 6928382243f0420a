/*
 * A value type bundling a fill mode, the source that mode reads from (a texture resource for
 * TEXTURE, a skybox identifier for SKYBOX) and an optional glint layer. The compact constructor
 * enforces that each non-solid mode carries its source, and the static factories build only valid
 * combinations. needsCustomDraw lets callers such as TitleShaders.customStyle skip styles the
 * plain text path can render.
 */
package com.welraro.util.text.effect;

import com.welraro.service.resource.texture.TextureResource;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * A text effect style: a fill mode with its fill source, plus an optional glint layer.
 */
public record TextEffectStyle(
        FillMode fillMode,
        @Nullable TextureResource textureFill,
        @Nullable class_2960 skyboxTexture,
        @Nullable GlintLayer glint
) {
    public static final float SKYBOX_LOOK_STRENGTH = 1.2f;

    /**
     * Reassigning fillMode here happens before the field is stored, so a null mode is kept as
     * SOLID. Only missing sources are rejected; extra ones, such as a texture on a SOLID style,
     * are accepted.
     */
    public TextEffectStyle {
        if (fillMode == null) {
            fillMode = FillMode.SOLID;
        }
        if (fillMode == FillMode.TEXTURE && textureFill == null) {
            throw new IllegalArgumentException("textureFill required for TEXTURE");
        }
        if (fillMode == FillMode.SKYBOX && skyboxTexture == null) {
            throw new IllegalArgumentException("skyboxTexture required for SKYBOX");
        }
    }

    /**
     * True if the fill is not solid or a glint is present.
     */
    public boolean needsCustomDraw() {
        // For example, SOLID with no glint gives false, while any TEXTURE or SKYBOX style gives
        // true whether or not a glint is set.
        return fillMode != FillMode.SOLID || glint != null;
    }

    public static TextEffectStyle solid() {
        return new TextEffectStyle(FillMode.SOLID, null, null, null);
    }

    /** Solid fill with a glint overlay. */
    public static TextEffectStyle solidWithGlint(TextureResource glintTexture) {
        return new TextEffectStyle(FillMode.SOLID, null, null, GlintLayer.of(glintTexture));
    }

    /** Like {@link #solidWithGlint(TextureResource)} with an explicit scroll speed. */
    public static TextEffectStyle solidWithGlint(TextureResource glintTexture, float scrollSpeed) {
        return new TextEffectStyle(FillMode.SOLID, null, null, GlintLayer.of(glintTexture, scrollSpeed));
    }

    public static TextEffectStyle textureFill(TextureResource fillTexture) {
        return new TextEffectStyle(FillMode.TEXTURE, fillTexture, null, null);
    }

    public static TextEffectStyle textureFillWithGlint(
            TextureResource fillTexture, TextureResource glintTexture) {
        return new TextEffectStyle(FillMode.TEXTURE, fillTexture, null, GlintLayer.of(glintTexture));
    }

    public static TextEffectStyle skyboxFill(class_2960 skyboxTexture) {
        return new TextEffectStyle(FillMode.SKYBOX, null, skyboxTexture, null);
    }

    public static TextEffectStyle skyboxFillWithGlint(
            class_2960 skyboxTexture, TextureResource glintTexture) {
        return new TextEffectStyle(FillMode.SKYBOX, null, skyboxTexture, GlintLayer.of(glintTexture));
    }

    /**
     * Non-null whenever fillMode is TEXTURE, as the constructor guarantees; otherwise it may be
     * null.
     */
    @Nullable
    public TextureResource textureFill() {
        return textureFill;
    }

    @Nullable
    public class_2960 skyboxTexture() {
        return skyboxTexture;
    }

    @Nullable
    public GlintLayer glint() {
        return glint;
    }

}
