// Stand-in for blaze3d's RenderSystem: render-thread checks, the (handle-only) device and the sampler cache.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import net.minecraft.class_12136;

import java.util.function.Supplier;

public final class RenderSystem {
    private static final class_12136 SAMPLER_CACHE = new class_12136();
    private static final GpuDevice DEVICE = new GpuDevice() {
        @Override
        public GpuTexture createTexture(Supplier<String> label, int usage, TextureFormat format, int width, int height, int depthOrLayers, int mipLevels) {
            return new GpuTexture(usage, label == null ? null : label.get(), format, width, height, depthOrLayers, mipLevels) {
            };
        }

        @Override
        public GpuTextureView createTextureView(GpuTexture texture) {
            // Always one mip level from 0; blaze3d's one-argument call spans all the texture's
            // levels.
            return new GpuTextureView(texture, 0, 1) {
            };
        }

        @Override
        public CommandEncoder createCommandEncoder() {
            // Writes through this encoder do nothing, where blaze3d's encoder uploads the image to
            // the texture.
            return (texture, image, mipLevel, layer, destX, destY, width, height, sourceX, sourceY) -> {
            };
        }
    };
    private static Thread renderThread;

    private RenderSystem() {
    }

    /** The host calls this once from the thread that plays the render thread. */
    public static void initRenderThread() {
        renderThread = Thread.currentThread();
    }

    public static boolean isOnRenderThread() {
        return Thread.currentThread() == renderThread;
    }

    public static void assertOnRenderThread() {
        if (!isOnRenderThread()) throw new IllegalStateException("Rendersystem called from wrong thread");
    }

    public static GpuDevice getDevice() {
        return DEVICE;
    }

    public static class_12136 getSamplerCache() {
        return SAMPLER_CACHE;
    }
}
