// Stand-in for blaze3d's CommandEncoder: records GPU copy commands (no-op here).
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.GpuTexture;

import net.minecraft.class_1011;

public interface CommandEncoder {
    void writeToTexture(GpuTexture texture, class_1011 image, int mipLevel, int depthOrLayer, int destX, int destY, int width, int height,
                        int sourceX, int sourceY);
}
