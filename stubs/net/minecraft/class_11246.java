// Stand-in for Minecraft's GuiRenderState (class_11246): takes prepared GUI elements (dropped here, nothing is drawn).
package net.minecraft;

public class class_11246 {
    public void method_71997(class_11244 state) {
    }
}
