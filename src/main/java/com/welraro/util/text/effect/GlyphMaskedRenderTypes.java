/*
 * Turns an atlas, fill, see-through and skybox combination into a render type and memoises it in a
 * concurrent map, so equal keys return the same instance. create picks one of the four world
 * pipelines and binds the atlas to Sampler0 with a nearest-filter sampler. It binds the fill to
 * Sampler1 either as a cube map for skybox or as a texture with a linear-filter sampler. atlasId
 * reads the Sampler0 binding back out of an existing render type, which the queue uses to group
 * glyphs by atlas.
 */
package com.welraro.util.text.effect;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_12137;
import net.minecraft.class_12247;
import net.minecraft.class_1921;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * アトラスと fill の組ごとにレンダータイプを作ってキャッシュする。
 * skybox では Sampler1 に CubeMap を渡す。
 */
public final class GlyphMaskedRenderTypes {
    /**
     * Nothing removes entries, so one render type stays cached for each distinct key ever
     * requested.
     */
    private static final Map<Key, class_1921> CACHE = new ConcurrentHashMap<>();

    private GlyphMaskedRenderTypes() {
    }

    /** Sampler0 = アトラス、Sampler1 = fill のレンダータイプ。 */
    public static class_1921 of(class_2960 atlas, class_2960 fill, boolean seeThrough, boolean skybox) {
        return CACHE.computeIfAbsent(new Key(atlas, fill, seeThrough, skybox), GlyphMaskedRenderTypes::create);
    }

    private static class_1921 create(Key key) {
        // The atlas sampler uses nearest filtering while a flat fill uses linear, so the mask is
        // read texel-exact and only the fill is smoothed.
        class_12137 nearest = RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST);
        if (key.seeThrough()) {
            class_12247.class_12248 builder = class_12247.method_75927(
                    key.skybox() ? GlyphMaskedPipelines.WORLD_SKYBOX_SEE_THROUGH : GlyphMaskedPipelines.WORLD_SEE_THROUGH)
                .method_76560("Sampler0", key.atlas(), () -> nearest);
            if (key.skybox()) {
                builder.method_75934("Sampler1", key.fill());
            } else {
                class_12137 fillSampler = RenderSystem.getSamplerCache().method_75297(FilterMode.LINEAR);
                builder.method_76560("Sampler1", key.fill(), () -> fillSampler);
            }
            // See-through types are built without the method_75929(786432) call that the normal
            // branch applies.
            return class_1921.method_75940(
                key.skybox() ? "welraro_glyph_skybox_see_through" : "welraro_glyph_masked_see_through",
                builder.method_75928().method_75938());
        }
        class_12247.class_12248 builder = class_12247.method_75927(
                key.skybox() ? GlyphMaskedPipelines.WORLD_SKYBOX : GlyphMaskedPipelines.WORLD)
            .method_76560("Sampler0", key.atlas(), () -> nearest);
        if (key.skybox()) {
            builder.method_75934("Sampler1", key.fill());
        } else {
            class_12137 fillSampler = RenderSystem.getSamplerCache().method_75297(FilterMode.LINEAR);
            builder.method_76560("Sampler1", key.fill(), () -> fillSampler);
        }
        // Names differ only by the skybox flag, never by atlas or fill, so distinct instances come
        // from the cache key alone.
        return class_1921.method_75940(
            key.skybox() ? "welraro_glyph_skybox" : "welraro_glyph_masked",
            builder.method_75928().method_75929(786432).method_75938());
    }

    /** レンダータイプの Sampler0 にバインドされたアトラスの ID。無ければ null。 */
    @Nullable
    public static class_2960 atlasId(class_1921 glyphType) {
        // The lookup is by sampler name. A type with no Sampler0 entry yields null, which
        // drawLayer treats as a glyph to skip.
        class_12247.class_12338 binding = glyphType.field_64013.field_63987.get("Sampler0");
        return binding == null ? null : binding.comp_5228();
    }

    /**
     * Record equality over all four fields makes this a usable map key, so keys differing only in
     * seeThrough map to separate render types.
     */
    private record Key(class_2960 atlas, class_2960 fill, boolean seeThrough, boolean skybox) {
    }
}
