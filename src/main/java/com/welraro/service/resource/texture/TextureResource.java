package com.welraro.service.resource.texture;

import com.mojang.blaze3d.textures.GpuTextureView;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;

/**
 * A textured GUI resource handed out by the {@link TextureService}.
 * Implementations: {@link LocalTextureResource} and {@link RemoteTextureResource}.
 */
public interface TextureResource {

    /** Ready for rendering. */
    boolean isReady();

    /** Currently in a failed state. */
    boolean isFailed();

    /** Failed with no further load attempts. */
    boolean isPermanentlyFailed();

    /** Starts loading if needed; a no-op for {@link LocalTextureResource}. */
    void ensureLoaded();

    void draw(class_332 graphics, int x, int y, int size);

    /** The inline component that renders this resource's font glyph. */
    class_2561 asComponent();

    /** The font code point emitted for this resource. */
    int fontCodePoint();

    int reservedFontCodePoint();

    void prepareFontSlot();

    /** Returns whether this resource can currently be sampled. */
    boolean prepareForSampling();

    /** Texture id, or null if not yet registered. */
    @Nullable
    class_2960 gpuTextureId();

    /** Texture view, or null if not yet registered. */
    @Nullable
    GpuTextureView gpuTextureView();

    /** Width divided by height. */
    float aspect();
}
