package com.welraro.service.vision.api.title;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.jspecify.annotations.Nullable;

/**
 * The slice of the title catalog that the selection PATCH endpoint writes:
 * which title is equipped and the shader selected for a title.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
@AllArgsConstructor
@Accessors(chain = true)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TitleSelectionData {

    /**
     * Null fields are omitted from the serialized body, so a PATCH carries only what is set. The
     * same class parses the echoed response.
     */
    private @Nullable String equippedTitle;

    private @Nullable SelectedShader selectedShader;

    /** A shader selection: a title code and the chosen shader name. */
    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    @NoArgsConstructor
    @AllArgsConstructor
    @Accessors(chain = true)
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class SelectedShader {
        /**
         * Title code; null or blank makes applySelection skip the shader update.
         */
        private String title;
        private @Nullable String shader;
    }
}
