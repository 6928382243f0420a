// Stand-in for Minecraft's RenderPipelines (class_10799): the named pipelines and snippets, and pipeline registration.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class class_10799 {
    /**
     * These snippets are empty, unlike Minecraft's, which carry shaders and uniforms.
     */
    public static final RenderPipeline.Snippet field_56856 = new RenderPipeline.Snippet();
    public static final RenderPipeline.Snippet field_56848 = new RenderPipeline.Snippet();
    public static final RenderPipeline.Snippet field_61743 = new RenderPipeline.Snippet();
    public static final RenderPipeline field_56883 = method_67887(RenderPipeline.builder()
            .withLocation(class_2960.method_60656("pipeline/gui_textured")).build());

    private class_10799() {
    }

    public static RenderPipeline method_67887(RenderPipeline pipeline) {
        return pipeline;
    }
}
