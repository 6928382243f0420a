// Stand-in for Minecraft's InventoryS2CPacket (class_2649): a whole container's contents (type only).
package net.minecraft;

public class class_2649 {
}
