// Stand-in for the texture-asset record that Minecraft's SkinTextures.body() returns (its intermediary id is not known here; only comp_3627, the texture id, is used).
package net.minecraft;

public record SkinTextureAsset(class_2960 comp_3627) {
}
