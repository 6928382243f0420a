// Stand-in for Minecraft's SkinTextures (class_8685): only the body texture the mod draws.
package net.minecraft;

public record class_8685(SkinTextureAsset comp_1626) {
}
