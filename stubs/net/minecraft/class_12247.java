// Stand-in for Minecraft's RenderSetup (class_12247): a pipeline with its bound textures, built by class_12248.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class class_12247 {
    private final RenderPipeline pipeline;
    public final Map<String, class_12338> field_63987;

    private class_12247(RenderPipeline pipeline, Map<String, class_12338> textures) {
        this.pipeline = pipeline;
        this.field_63987 = textures;
    }

    public static class_12248 method_75927(RenderPipeline pipeline) {
        return new class_12248(pipeline);
    }

    public static final class class_12248 {
        private final RenderPipeline pipeline;
        private final Map<String, class_12338> textures = new LinkedHashMap<>();

        private class_12248(RenderPipeline pipeline) {
            this.pipeline = pipeline;
        }

        /**
         * The sampler supplier is dropped and only the texture id is kept per name, whereas
         * Minecraft keeps the sampler to bind with that texture.
         */
        public class_12248 method_76560(String name, class_2960 texture, Supplier<class_12137> sampler) {
            textures.put(name, new class_12338(texture));
            return this;
        }

        public class_12248 method_75934(String name, class_2960 texture) {
            textures.put(name, new class_12338(texture));
            return this;
        }

        public class_12248 method_75928() {
            return this;
        }

        public class_12248 method_75929(int expectedBufferSize) {
            return this;
        }

        public class_12247 method_75938() {
            return new class_12247(pipeline, Map.copyOf(textures));
        }
    }

    /** The texture bound to one sampler name. */
    public record class_12338(class_2960 comp_5228) {
    }
}
