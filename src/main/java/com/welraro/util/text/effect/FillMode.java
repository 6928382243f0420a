package com.welraro.util.text.effect;

/**
 * 文字の塗り方。
 *
 * - SOLID: 単色で塗る。
 * - TEXTURE: 1 枚のテクスチャで塗る。
 * - SKYBOX: CubeMap で塗る。
 */
public enum FillMode {
    /**
     * Entry carries these as solidFill, textureFill and skyboxTexture.
     */
    SOLID,
    TEXTURE,
    SKYBOX
}
