// Stand-in for Minecraft's TooltipData (class_5632): extra tooltip data (type only).
package net.minecraft;

public interface class_5632 {
}
