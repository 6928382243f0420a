// Stand-in for Minecraft's LightmapTextureManager (class_765): packed light maths (real behaviour).
package net.minecraft;

public final class class_765 {
    private class_765() {
    }

    /** Raises block and sky light of a packed light value to at least the given emission. */
    public static int method_62228(int light, int lightEmission) {
        if (lightEmission == 0) return light;
        int sky = Math.max(light >> 20 & 0xFFFF, lightEmission);
        int block = Math.max((light & 0xFFFF) >> 4, lightEmission);
        return block << 4 | sky << 20;
    }
}
