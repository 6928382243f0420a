// Stand-in for Minecraft's RenderTickCounter (class_9779): the partial tick of a frame.
package net.minecraft;

public interface class_9779 {
    float method_60637(boolean ignoreFreeze);
}
