// Stand-in for Minecraft's render-layer factory (class_12249): the text background layers (normal and see-through).
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class class_12249 {
    private static final class_1921 TEXT_BACKGROUND = layer("text_background");
    private static final class_1921 TEXT_BACKGROUND_SEE_THROUGH = layer("text_background_see_through");

    private class_12249() {
    }

    /**
     * Each layer wraps a bare pipeline holding only a location, unlike Minecraft's, which set
     * shaders and blending.
     */
    private static class_1921 layer(String name) {
        RenderPipeline pipeline = RenderPipeline.builder().withLocation(class_2960.method_60656("pipeline/" + name)).build();
        return class_1921.method_75940(name, class_12247.method_75927(pipeline).method_75938());
    }

    public static class_1921 method_75999() {
        return TEXT_BACKGROUND;
    }

    public static class_1921 method_76001() {
        return TEXT_BACKGROUND_SEE_THROUGH;
    }
}
