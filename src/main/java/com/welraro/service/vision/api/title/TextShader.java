package com.welraro.service.vision.api.title;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.jetbrains.annotations.Nullable;

/**
 * Text style definition for a title: fill mode, color and optional texture, skybox and glint effects.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@Accessors(chain = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class TextShader {

    /**
     * Fill mode, {@code SOLID} by default.
     */
    private String fill = "SOLID";

    /**
     * Color of the text.
     */
    private int color;

    /**
     * Optional fill texture; null means none.
     */
    @Nullable
    private String fillTexture;

    /**
     * Optional skybox identifier; null means none.
     */
    @Nullable
    private String skybox;

    /**
     * Optional glint effect; null means none.
     */
    @Nullable
    private Glint glint;

    /**
     * Glint effect configuration.
     */
    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    @Accessors(chain = true)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Glint {

        /**
         * Texture of the glint.
         */
        private String texture;

        /**
         * Scrolling speed multiplier, 1 by default.
         */
        private float scrollSpeed = 1.0F;

    }

}
