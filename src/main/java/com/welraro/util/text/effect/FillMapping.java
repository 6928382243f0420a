/*
 * Maps a text-space point to the coordinates the fill shader uses. In FIT_TILE mode the result is
 * a U that repeats every tile width and a V clamped to the text's height. In SKYBOX mode it is a
 * yaw and pitch offset from the look direction by angularScale per unit. The third output is
 * always 0.
 */
package com.welraro.util.text.effect;

import org.joml.Matrix4f;

/**
 * 文字座標を fill の UV または skybox の方向へ写す共有パラメータ。
 */
public record FillMapping(
    Mode mode,
    float originX,
    float topY,
    float textHeight,
    float paramU,
    float paramV,
    float lookYaw,
    float lookPitch,
    float angularScale
) {
    public enum Mode {
        /** テクスチャの縦横比を保って横に並べる。 */
        FIT_TILE,
        /** 見る向きと角度スケールから方向を求める。 */
        SKYBOX
    }

    public static FillMapping fitTile(float originX, float topY, float textHeight, float offsetU, float offsetV) {
        return new FillMapping(Mode.FIT_TILE, originX, topY, textHeight, offsetU, offsetV, 0.0F, 0.0F, 0.0F);
    }

    public static FillMapping skybox(float lookYaw, float lookPitch, float angularScale) {
        return new FillMapping(Mode.SKYBOX, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, lookYaw, lookPitch, angularScale);
    }

    /** (x, y) を out へ写し、FIT_TILE では U を 0..1 に折り返す。 */
    public void sample(float x, float y, Matrix4f matrix, float textureAspect, float[] out) {
        sampleContinuous(x, y, matrix, textureAspect, out);
        if (mode == Mode.FIT_TILE) {
            out[0] = fract(out[0]);
        }
    }

    /** (x, y) を折り返さずに out へ写す。 */
    public void sampleContinuous(float x, float y, Matrix4f matrix, float textureAspect, float[] out) {
        if (mode == Mode.SKYBOX) {
            out[0] = lookYaw + x * angularScale;
            out[1] = lookPitch - y * angularScale;
            out[2] = 0.0F;
            return;
        }
        // Tile width is the text height (at least 1) times the texture aspect, with a floor of
        // 0.001 so the division stays finite. For example, height 8 and aspect 2 give 16, so x 24
        // past originX maps to U 1.5 plus paramU.
        float tileWidth = Math.max(1.0E-3F, textureAspect * Math.max(1.0F, textHeight));
        out[0] = (x - originX) / tileWidth + paramU;
        // V is clamped to 0..0.999, so points above or below the text reuse the edge rows.
        out[1] = clamp01((y - topY) / Math.max(1.0F, textHeight) + paramV);
        out[2] = 0.0F;
    }

    private static float fract(float v) {
        float f = v - (float) Math.floor(v);
        return f < 0.0F ? f + 1.0F : f;
    }

    private static float clamp01(float v) {
        return Math.max(0.0F, Math.min(0.999F, v));
    }
}
