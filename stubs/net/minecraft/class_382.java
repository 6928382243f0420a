// Stand-in for Minecraft's BakedGlyph (class_382): a glyph's quad bounds and atlas UVs (never produced by the fake font).
package net.minecraft;

public class class_382 {
    public float field_2272;
    public float field_2280;
    public float field_2279;
    public float field_2278;
    public float field_2276;
    public float field_2275;
    public float field_2274;
    public float field_2273;

    public record class_10364(float comp_3313, float comp_3314, int comp_3315, class_382 comp_3316, class_2583 comp_3317, float comp_3318) {
    }
}
