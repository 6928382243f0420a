// Stand-in for Minecraft's AbstractTexture (class_1044): holds a GPU texture and its view (handles only).
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

public abstract class class_1044 implements AutoCloseable {
    protected GpuTexture field_56974;
    protected GpuTextureView field_60597;

    public GpuTextureView method_71659() {
        if (field_60597 == null) throw new IllegalStateException("Texture view does not exist, can't get it before something initializes it");
        return field_60597;
    }

    public class_12137 method_75484() {
        return RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST);
    }

    @Override
    public void close() {
        if (field_60597 != null) {
            field_60597.close();
            field_60597 = null;
        }
        if (field_56974 != null) {
            field_56974.close();
            field_56974 = null;
        }
    }
}
