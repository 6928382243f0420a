// Stand-in for Minecraft's BatchingRenderCommandQueue (class_11788): a parameter type only.
package net.minecraft;

public class class_11788 {
}
