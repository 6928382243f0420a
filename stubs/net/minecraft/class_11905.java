// Stand-in for Minecraft's CharacterEvent (class_11905): a character typed, as a code point.
package net.minecraft;

public record class_11905(int comp_4793, int comp_4794) {
}
