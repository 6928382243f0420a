/*
 * Holds the player's title catalog as Jackson binds it from Vision JSON, with unknown properties
 * ignored, and answers lookups over it: a title by code, a shader definition by id, and the shader
 * a title shows with its name or color. TitleEntry works out which shader id is in effect and
 * whether a limited title is available now. Stage counts claimed and required requirements. Lists
 * and maps start empty, so omitted fields read as empty, and the lookups still check for null.
 */
package com.welraro.service.vision.api.title;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.welraro.constant.ColorInteger;
import com.welraro.service.vision.Unselected;
import com.welraro.service.vision.api.requirement.RequirementProgress;

import java.time.Instant;
import java.util.List;
import java.util.Map;

import lombok.Data;

import org.jetbrains.annotations.Nullable;

/**
 * The player's title catalog from Vision: the equipped title code, every title with its stages,
 * and the shader definitions keyed by shader id.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class TitleCatalogData {

    private @Nullable String equippedTitle;
    private List<TitleEntry> titles = List.of();
    private Map<String, ShaderDef> shaders = Map.of();

    public @Nullable TitleEntry findTitle(@Nullable String code) {
        // This is a linear scan; if two titles share a code, the first in list order wins.
        if (code == null || titles == null) return null;
        return titles.stream().filter(title -> code.equals(title.getCode())).findFirst().orElse(null);
    }

    public @Nullable ShaderDef findShader(@Nullable String shaderId) {
        // A null id, a null map, or an id that is not in the map all give null.
        return shaderId == null || shaders == null ? null : shaders.get(shaderId);
    }

    /**
     * The shader the title shows: its selected shader, else its default one; null when neither is
     * defined.
     */
    public @Nullable TextShader resolveShader(TitleEntry title) {
        // The selected id falls back to the default id, so a title with no selection still shows
        // its default shader.
        ShaderDef def = findShader(title.effectiveSelectedShaderId());
        return def == null ? null : def.getShader();
    }

    /**
     * The shader's name, else its id; "" for null.
     */
    public String shaderDisplayName(@Nullable String shaderId) {
        ShaderDef def = findShader(shaderId);
        // A name that is only whitespace counts as missing, so the id is shown instead.
        if (def != null && def.getName() != null && !def.getName().isBlank()) return def.getName();
        return shaderId == null ? "" : shaderId;
    }

    /**
     * White without a shader.
     */
    public static int colorOf(@Nullable TextShader shader) {
        return shader == null ? ColorInteger.WHITE : shader.getColor();
    }

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ShaderDef {
        private @Nullable String name;
        private TextShader shader;
    }

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TitleEntry {
        private String code;
        private String text;
        private String category;
        private @Nullable String description;
        private boolean unlocked;
        private List<Stage> stages = List.of();
        private List<String> unlockedShaders = List.of();
        private @Nullable String selectedShader;
        private @Nullable String defaultShader;
        private boolean limited;
        private @Nullable Instant availableFrom;
        private @Nullable Instant availableUntil;
        private @Nullable String progressHint;

        /**
         * Never null: "" when the title has no default shader.
         */
        public String defaultShaderId() {
            return defaultShader == null ? "" : defaultShader;
        }

        public String effectiveSelectedShaderId() {
            // Unselected.is decides what counts as no selection, and then the default id is used.
            // For example, an unselected title whose defaultShader is "gold" gives "gold".
            return Unselected.is(selectedShader) ? defaultShaderId() : selectedShader;
        }

        public boolean limitedAndNotStarted() {
            // A limited title without availableFrom counts as already started.
            return limited && availableFrom != null && Instant.now().isBefore(availableFrom);
        }

        public boolean limitedAndEnded() {
            // The end instant itself already counts as ended, because !isBefore is true when the
            // two instants are equal.
            return limited && availableUntil != null && !Instant.now().isBefore(availableUntil);
        }

        public boolean limitedAndNotEnded() {
            // This is true for a limited title that has not started yet as well.
            return limited && !limitedAndEnded();
        }

        @JsonIgnore
        public boolean isAvailableNow() {
            // A title that is not limited is always available, because both checks require
            // limited.
            return !limitedAndNotStarted() && !limitedAndEnded();
        }

        /**
         * False for a title without stages.
         */
        @JsonIgnore
        public boolean isAllCompleted() {
            // allMatch is true on an empty stream, so the emptiness check is what makes a title
            // without stages false.
            return stages != null && !stages.isEmpty() && stages.stream().allMatch(Stage::isCompleted);
        }
    }

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Stage {
        private int index;
        private boolean completed;
        private boolean completable;
        private @Nullable String featureId;
        private @Nullable String description;
        private @Nullable String displayName;
        private boolean titleUnlockTier;
        private List<String> shaders = List.of();
        private @Nullable Instant completedAt;
        private @Nullable List<RequirementProgress> requirements;

        public int claimedCount() {
            // requirements has no default, so it is null when the JSON omits it, and both counts
            // then give 0.
            return requirements == null ? 0 : (int) requirements.stream().filter(RequirementProgress::isClaimed).count();
        }

        public int requiredCount() {
            return requirements == null ? 0 : requirements.size();
        }
    }
}
