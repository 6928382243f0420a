// Stand-in for Minecraft's CommandRegistryAccess (class_7157): registry lookup handed to command registration (unused here).
package net.minecraft;

public interface class_7157 {
}
