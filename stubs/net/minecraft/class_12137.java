// Stand-in for Minecraft's GpuSampler (class_12137): a texture sampler (filter and repeat flag only).
package net.minecraft;

import com.mojang.blaze3d.textures.FilterMode;

public class class_12137 {
    private final FilterMode filter;
    private final boolean repeat;

    class_12137(FilterMode filter, boolean repeat) {
        this.filter = filter;
        this.repeat = repeat;
    }

    @Override
    public String toString() {
        return "Sampler[" + filter + (repeat ? ", repeat]" : ", clamp]");
    }
}
