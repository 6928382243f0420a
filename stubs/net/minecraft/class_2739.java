// Stand-in for Minecraft's EntityTrackerUpdateS2CPacket (class_2739): tracked data of an entity, by id.
package net.minecraft;

public record class_2739(int comp_1127) {
}
