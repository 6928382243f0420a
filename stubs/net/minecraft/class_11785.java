// Stand-in for Minecraft's RenderCommandQueue (class_11785): where world text is submitted (the runner may implement it to print).
package net.minecraft;

public interface class_11785 {
    void method_73478(class_4587 matrices, float x, float y, class_5481 text, boolean dropShadow, class_327.class_6415 layerType,
                      int light, int color, int backgroundColor, int outlineColor);
}
