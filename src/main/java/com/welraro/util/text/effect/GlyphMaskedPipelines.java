/*
 * Builds six render pipelines, covering flat-fill and skybox shaders for the world, world
 * see-through and GUI cases. Each reads the glyph atlas from Sampler0 as a mask and the fill from
 * Sampler1, and the world pipelines also declare Sampler2. Every builder is passed through
 * class_10799.method_67887 while the class initializes. Because of that, the empty bootstrap
 * method is only a way to make that initialization happen when it is called. World pipelines take
 * their base from two class_10799 snippets, while GUI ones use a different snippet and set depth
 * explicitly.
 */
package com.welraro.util.text.effect;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;

import net.minecraft.class_10799;
import net.minecraft.class_2960;

/**
 * アトラス (Sampler0) をマスクにして fill (Sampler1) で文字を塗るパイプライン群。
 *
 * - WORLD / WORLD_SKYBOX: ワールド用。
 * - GUI / GUI_SKYBOX: GUI 用。
 * - *_SEE_THROUGH: 深度テスト・深度書き込みなし。
 */
public final class GlyphMaskedPipelines {
    /**
     * Each variant passes the same id to both withVertexShader and withFragmentShader.
     */
    private static final class_2960 WORLD_SHADER = class_2960.method_60655("welraro", "core/glyph_masked");
    private static final class_2960 GUI_SHADER = class_2960.method_60655("welraro", "core/glyph_masked_gui");
    private static final class_2960 WORLD_SKYBOX_SHADER = class_2960.method_60655("welraro", "core/glyph_masked_skybox");
    private static final class_2960 GUI_SKYBOX_SHADER = class_2960.method_60655("welraro", "core/glyph_masked_skybox_gui");

    /**
     * World pipelines start from class_10799.field_56856 and field_56848 and set no depth options
     * of their own, so depth behaviour comes from those snippets or the builder.
     */
    public static final RenderPipeline WORLD = class_10799.method_67887(RenderPipeline.builder(class_10799.field_56856, class_10799.field_56848)
        .withLocation(class_2960.method_60655("welraro", "pipeline/glyph_masked"))
        .withVertexShader(WORLD_SHADER)
        .withFragmentShader(WORLD_SHADER)
        .withSampler("Sampler0")
        .withSampler("Sampler1")
        .withSampler("Sampler2")
        .build());

    /**
     * These are the same shaders and samplers as WORLD, but with depth writes off and no depth
     * test, so the text is not hidden by anything drawn earlier. GlyphMaskedRenderTypes chooses
     * this when seeThrough is true.
     */
    public static final RenderPipeline WORLD_SEE_THROUGH = class_10799.method_67887(RenderPipeline.builder(class_10799.field_56856, class_10799.field_56848)
        .withLocation(class_2960.method_60655("welraro", "pipeline/glyph_masked_see_through"))
        .withVertexShader(WORLD_SHADER)
        .withFragmentShader(WORLD_SHADER)
        .withSampler("Sampler0")
        .withSampler("Sampler1")
        .withSampler("Sampler2")
        .withDepthWrite(false)
        .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
        .build());

    /**
     * GUI pipelines start from class_10799.field_61743, declare no Sampler2, and set a
     * less-or-equal depth test with depth writes on.
     */
    public static final RenderPipeline GUI = class_10799.method_67887(RenderPipeline.builder(class_10799.field_61743)
        .withLocation(class_2960.method_60655("welraro", "pipeline/glyph_masked_gui"))
        .withVertexShader(GUI_SHADER)
        .withFragmentShader(GUI_SHADER)
        .withSampler("Sampler0")
        .withSampler("Sampler1")
        .withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
        .withDepthWrite(true)
        .build());

    /**
     * This is the skybox variant of WORLD, and GlyphMaskedRenderTypes binds its Sampler1 as a cube
     * map.
     */
    public static final RenderPipeline WORLD_SKYBOX = class_10799.method_67887(RenderPipeline.builder(class_10799.field_56856, class_10799.field_56848)
        .withLocation(class_2960.method_60655("welraro", "pipeline/glyph_masked_skybox"))
        .withVertexShader(WORLD_SKYBOX_SHADER)
        .withFragmentShader(WORLD_SKYBOX_SHADER)
        .withSampler("Sampler0")
        .withSampler("Sampler1")
        .withSampler("Sampler2")
        .build());

    public static final RenderPipeline WORLD_SKYBOX_SEE_THROUGH = class_10799.method_67887(RenderPipeline.builder(class_10799.field_56856, class_10799.field_56848)
        .withLocation(class_2960.method_60655("welraro", "pipeline/glyph_masked_skybox_see_through"))
        .withVertexShader(WORLD_SKYBOX_SHADER)
        .withFragmentShader(WORLD_SKYBOX_SHADER)
        .withSampler("Sampler0")
        .withSampler("Sampler1")
        .withSampler("Sampler2")
        .withDepthWrite(false)
        .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
        .build());

    public static final RenderPipeline GUI_SKYBOX = class_10799.method_67887(RenderPipeline.builder(class_10799.field_61743)
        .withLocation(class_2960.method_60655("welraro", "pipeline/glyph_masked_skybox_gui"))
        .withVertexShader(GUI_SKYBOX_SHADER)
        .withFragmentShader(GUI_SKYBOX_SHADER)
        .withSampler("Sampler0")
        .withSampler("Sampler1")
        .withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
        .withDepthWrite(true)
        .build());

    private GlyphMaskedPipelines() {
    }

    /**
     * Calling this only triggers class initialization, which runs all six static builders at the
     * moment of the call instead of at the first field access.
     */
    public static void bootstrap() {
    }
}
