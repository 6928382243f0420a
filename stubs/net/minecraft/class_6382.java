// Stand-in for Minecraft's NarrationMessageBuilder (class_6382): receives narration text (unused here).
package net.minecraft;

public interface class_6382 {
}
