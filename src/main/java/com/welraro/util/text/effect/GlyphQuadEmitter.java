package com.welraro.util.text.effect;

import net.minecraft.class_11767;
import net.minecraft.class_382;
import net.minecraft.class_4588;
import net.minecraft.class_9848;

import org.joml.Matrix4f;

/**
 * Emits one styled glyph quad (plus an offset copy for bold glyphs) with a
 * FillMapping-driven fill encoded into the vertex colour. Atlas UVs are passed
 * through unchanged.
 */
final class GlyphQuadEmitter {

    /** Inflation per side for the thick (bold) pass. */
    private static final float EXTRA_THICKNESS = 0.1f;
    private static final float PI = (float) Math.PI;
    private static final float OVERLAY_Z = 0.03f;
    private static final float BOLD_BEHIND_Z = 0.01f;

    // Per-thread scratch buffers.
    private static final ThreadLocal<float[]> SAMPLE = ThreadLocal.withInitial(() -> new float[3]);
    /**
     * Each thread reuses its buffers, so the contents are valid only until the next emit or sample
     * call on that thread.
     */
    private static final ThreadLocal<float[]> CORNERS = ThreadLocal.withInitial(() -> new float[12]);

    private GlyphQuadEmitter() {
    }

    /**
     * Emits {@code styled}. Glyphs that are not sheet-backed instances are skipped.
     *
     * @param textureAspect width/height of the fill texture (TEXTURE), ignored for SKYBOX
     */
    static void emit(class_11767.class_12238 styled, Matrix4f matrix, class_4588 consumer, int light,
                     float textureAspect, FillMapping mapping, float alphaMul) {
        // Other glyph kinds produce no vertices at all.
        if (!((Object) styled instanceof class_382.class_10364 instance)) {
            return;
        }
        // The aspect is kept positive even when zero or negative is passed; SKYBOX ignores it and
        // uses 1.
        float aspect = mapping.mode() == FillMapping.Mode.SKYBOX
                ? 1f : Math.max(0.001f, textureAspect);
        class_382 sheet = instance.comp_3316();
        boolean italic = instance.comp_3317().method_10966();
        boolean bold = instance.comp_3317().method_10984();
        float x = instance.comp_3313();
        float y = instance.comp_3314();

        // For bold glyphs the first pass is already thickened, and the offset copy is thickened
        // too.
        emitSheet(sheet, x, y, italic, bold, OVERLAY_Z, matrix, consumer, light, mapping, aspect, alphaMul);
        if (bold) {
            float off = instance.comp_3318();
            // Offsets of 0.001 or less would only overdraw the first pass, so they are skipped.
            if (off > 0.001f) {
                // Offset bold pass, drawn slightly behind the first one.
                emitSheet(sheet, x + off, y, italic, true, OVERLAY_Z - BOLD_BEHIND_Z,
                        matrix, consumer, light, mapping, aspect, alphaMul);
            }
        }
    }

    private static void emitSheet(class_382 sheet, float glyphX, float glyphY, boolean italic, boolean thickPass,
                                  float z, Matrix4f matrix, class_4588 consumer, int light, FillMapping mapping,
                                  float aspect, float alphaMul) {
        // Each italic edge shifts in x by 1 minus a quarter of that edge's y offset: an offset of
        // 0 shifts by 1, an offset of 4 by 0.
        float shearTop = italic ? 1f - 0.25f * sheet.field_2279 : 0f;
        float shearBottom = italic ? 1f - 0.25f * sheet.field_2278 : 0f;
        float thick = thickPass ? EXTRA_THICKNESS : 0f;

        // Expanded by the thickness on all sides.
        float x0 = glyphX + sheet.field_2272;
        float x1 = glyphX + sheet.field_2280;
        float y0 = glyphY + sheet.field_2279;
        float y1 = glyphY + sheet.field_2278;
        float tlX = x0 + shearTop - thick;
        float blX = x0 + shearBottom - thick;
        float brX = x1 + shearBottom + thick;
        float trX = x1 + shearTop + thick;
        float top = y0 - thick;
        float bottom = y1 + thick;

        // Sample the fill at each corner in absolute glyph coordinates; UVs stay untouched.
        float[] corners = CORNERS.get();
        // Corners are stored in the order TL, BL, BR, TR at offsets 0, 3, 6 and 9. The vertex
        // calls below must use the same order and offsets.
        sampleCorner(mapping, matrix, aspect, tlX, top, corners, 0);
        sampleCorner(mapping, matrix, aspect, blX, bottom, corners, 3);
        sampleCorner(mapping, matrix, aspect, brX, bottom, corners, 6);
        sampleCorner(mapping, matrix, aspect, trX, top, corners, 9);
        if (mapping.mode() == FillMapping.Mode.FIT_TILE) {
            // Shift the quad's fill u by a whole number so it interpolates without folding.
            unwrapFillU(corners);
        }

        // The packed light holds u in the low 16 bits and v in the high 16 bits.
        int lightU = light & 0xFFFF;
        int lightV = (light >> 16) & 0xFFFF;
        vertex(consumer, matrix, tlX, top, z, sheet.field_2276, sheet.field_2274, corners, 0, mapping, alphaMul, lightU, lightV);
        vertex(consumer, matrix, blX, bottom, z, sheet.field_2276, sheet.field_2273, corners, 3, mapping, alphaMul, lightU, lightV);
        vertex(consumer, matrix, brX, bottom, z, sheet.field_2275, sheet.field_2273, corners, 6, mapping, alphaMul, lightU, lightV);
        vertex(consumer, matrix, trX, top, z, sheet.field_2275, sheet.field_2274, corners, 9, mapping, alphaMul, lightU, lightV);
    }

    private static void sampleCorner(FillMapping mapping, Matrix4f matrix, float aspect,
                                     float x, float y, float[] out12, int offset) {
        // The sample is copied out at once because the next call overwrites the shared buffer.
        float[] sample = SAMPLE.get();
        mapping.sampleContinuous(x, y, matrix, aspect, sample);
        out12[offset] = sample[0];
        out12[offset + 1] = sample[1];
        out12[offset + 2] = sample[2];
    }

    /** Shifts a quad's four fill-u corners by −floor(min u) — min lands in [0, 1). */
    private static void unwrapFillU(float[] corners12) {
        // Only the u entry of each 3-float corner, at index 0, 3, 6 or 9, is shifted. For example,
        // a min u of 3.2 shifts every u by 3, and 3.2 becomes 0.2.
        float min = Math.min(Math.min(corners12[0], corners12[3]), Math.min(corners12[6], corners12[9]));
        float shift = (float) Math.floor(min);
        for (int i = 0; i < 12; i += 3) {
            corners12[i] -= shift;
        }
    }

    private static void vertex(class_4588 consumer, Matrix4f matrix, float geomX, float geomY, float geomZ,
                               float atlasU, float atlasV, float[] fillCorners12, int fillOffset,
                               FillMapping mapping, float alphaMul, int lightU, int lightV) {
        float s0 = fillCorners12[fillOffset];
        float s1 = fillCorners12[fillOffset + 1];
        // Capped at 255, so alphaMul above 1 gives full alpha.
        int alphaByte = Math.min(255, Math.round(255f * alphaMul));
        int color;
        if (mapping.mode() == FillMapping.Mode.SKYBOX) {
            // 12-bit yaw and pitch packed into the RGB channels.
            int yawBits = encodeAngle12(s0);
            int pitchBits = encodeAngle12(s1);
            // Yaw takes R and the high nibble of G, and pitch takes the low nibble of G and all of
            // B. For example, yaw 0x800 and pitch 0x800 give R 0x80, G 0x08, B 0x00.
            color = class_9848.method_61324(alphaByte,
                    yawBits >> 4 & 0xFF,
                    (yawBits & 0xF) << 4 | pitchBits >> 8 & 0xF,
                    pitchBits & 0xFF);
        } else {
            // u wrapped to [0, 2) in 16 bits (R, G); v clamped to 8 bits (B).
            float u = s0;
            // Example: u 2.5 becomes 0.5, and u -0.5 becomes 1.5.
            u = u - 2f * (float) Math.floor(u / 2f);
            if (u < 0f) {
                u += 2f;
            }
            // A u of 2.0 would encode as 65536, which does not fit in 16 bits. Capping at 1.999
            // gives at most 65503.
            u = Math.min(1.999f, u);
            // u 0.5 encodes as 16384, so R is 0x40 and G is 0x00.
            int uBits = Math.max(0, Math.min(65535, Math.round(u * 32768f)));
            int vBits = Math.max(0, Math.min(255, Math.round(s1 * 255f)));
            color = class_9848.method_61324(alphaByte, uBits >> 8 & 0xFF, uBits & 0xFF, vBits);
        }
        consumer.method_22918(matrix, geomX, geomY, geomZ)
                .method_39415(color)
                .method_22913(atlasU, atlasV)
                .method_22921(lightU, lightV);
    }

    /** Wraps to [−π, π) and maps onto 0..4095. */
    private static int encodeAngle12(float radians) {
        float wrapped = wrapToPi(radians);
        float normalized = wrapped / PI * 0.5f + 0.5f;
        // 0 rad maps to 2048, and -π maps to 0.
        return Math.max(0, Math.min(4095, Math.round(normalized * 4095f)));
    }

    private static float wrapToPi(float radians) {
        double twoPi = 2.0 * Math.PI;
        // Java's % keeps the sign of the dividend, so a negative remainder needs 2π added. For
        // example, -4 rad wraps to about 2.283.
        double wrapped = (radians + Math.PI) % twoPi;
        if (wrapped < 0.0) {
            wrapped += twoPi;
        }
        return (float) (wrapped - Math.PI);
    }
}
