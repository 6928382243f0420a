// Stand-in for Minecraft's ComponentType (class_9331): a typed key for an item data component.
package net.minecraft;

public interface class_9331<T> {
}
