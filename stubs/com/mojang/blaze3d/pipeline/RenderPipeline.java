// Stand-in for blaze3d's RenderPipeline: a named GPU pipeline description (nothing is compiled or drawn here).
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.DepthTestFunction;

import net.minecraft.class_2960;

public class RenderPipeline {
    private final class_2960 location;

    private RenderPipeline(class_2960 location) {
        this.location = location;
    }

    /**
     * The snippets are ignored here, unlike blaze3d, whose builder starts from their settings.
     */
    public static Builder builder(Snippet... snippets) {
        return new Builder();
    }

    public class_2960 getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return String.valueOf(location);
    }

    public record Snippet() {
    }

    public static class Builder {
        private class_2960 location;

        public Builder withLocation(class_2960 location) {
            this.location = location;
            return this;
        }

        /**
         * These setters drop their arguments here; blaze3d keeps them in the built pipeline.
         */
        public Builder withVertexShader(class_2960 shader) {
            return this;
        }

        public Builder withFragmentShader(class_2960 shader) {
            return this;
        }

        public Builder withSampler(String sampler) {
            return this;
        }

        public Builder withDepthWrite(boolean depthWrite) {
            return this;
        }

        public Builder withDepthTestFunction(DepthTestFunction function) {
            return this;
        }

        public Snippet buildSnippet() {
            return new Snippet();
        }

        public RenderPipeline build() {
            return new RenderPipeline(location);
        }
    }
}
