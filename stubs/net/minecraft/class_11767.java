// Stand-in for Minecraft's TextDrawable (class_11767): one laid-out piece of text with its bounds and a glyph form.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTextureView;

import org.joml.Matrix4f;

public interface class_11767 {
    float method_71829();

    float method_71830();

    float method_71831();

    float method_71832();

    interface class_12238 extends class_11767 {
        RenderPipeline method_73400();

        class_1921 method_73401(class_327.class_6415 layerType);

        void method_73403(Matrix4f matrix, class_4588 vertices, int light, boolean fixedZ);

        GpuTextureView comp_4629();
    }
}
