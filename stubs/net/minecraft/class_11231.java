// Stand-in for Minecraft's TextureSetup (class_11231): the texture views and samplers a GUI element binds.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTextureView;

/**
 * A plain class here, so setups with the same textures compare unequal, unlike Minecraft's record.
 */
public final class class_11231 {
    private final GpuTextureView texture0;
    private final class_12137 sampler0;
    private final GpuTextureView texture1;
    private final class_12137 sampler1;

    private class_11231(GpuTextureView texture0, class_12137 sampler0, GpuTextureView texture1, class_12137 sampler1) {
        this.texture0 = texture0;
        this.sampler0 = sampler0;
        this.texture1 = texture1;
        this.sampler1 = sampler1;
    }

    public static class_11231 method_70901(GpuTextureView texture0, class_12137 sampler0, GpuTextureView texture1, class_12137 sampler1) {
        return new class_11231(texture0, sampler0, texture1, sampler1);
    }

    public static class_11231 method_70902(GpuTextureView texture, class_12137 sampler) {
        return new class_11231(texture, sampler, null, null);
    }
}
