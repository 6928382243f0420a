// Stand-in for Minecraft's SimpleGuiElementRenderState (class_11244): a GUI element that writes its own vertices.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public interface class_11244 {
    RenderPipeline comp_4055();

    class_11231 comp_4056();

    class_8030 comp_4069();

    class_8030 comp_4274();

    void method_70917(class_4588 vertices);
}
