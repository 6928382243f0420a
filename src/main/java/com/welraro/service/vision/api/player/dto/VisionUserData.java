/*
 * Holds one player's profile as a mutable data object, grouping timestamps, identity, rank, star,
 * an optional title, optional gathering and raid data, and settings. Lombok generates getters,
 * equals, hashCode and toString, plus setters that return the instance so several values can be
 * set in one chained expression. Title writes its own equality and hashing by hand instead.
 */
package com.welraro.service.vision.api.player.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.welraro.service.vision.api.title.TextShader;

import java.time.ZonedDateTime;
import java.util.Objects;

import lombok.Data;
import lombok.experimental.Accessors;
import org.jetbrains.annotations.Nullable;

@Data
@Accessors(chain = true)
public class VisionUserData {

    private ZonedDateTime firstJoin;
    private ZonedDateTime lastOnline;

    private String username;
    private int playtime;
    private boolean online;

    private Rank rank;
    private Star star;
    @Nullable
    private Title title;

    private String version;
    /**
     * Gathering, raids and title are marked nullable, so readers must handle their absence.
     */
    @Nullable
    private VisionGatheringData gathering;
    @Nullable
    private VisionRaidData raids;
    private Settings settings;

    @Data
    @Accessors(chain = true)
    public static class Rank {
        private String name;
        private String description;
        private int color;
    }

    @Data
    @Accessors(chain = true)
    public static class Star {
        private String text;
        private int color;
        private boolean custom;
    }

    @Data
    @Accessors(chain = true)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Title {
        private String text;
        private int color;
        private String internalName;
        @Nullable
        private TextShader shader;

        // Exact-class comparison instead of Lombok's canEqual-based equality
        @Override
        public boolean equals(Object o) {
            // A null argument, or any subclass instance, falls through and compares unequal.
            if (o != null && getClass() == o.getClass()) {
                Title title = (Title) o;
                return color == title.color && Objects.equals(text, title.text)
                        && Objects.equals(internalName, title.internalName) && Objects.equals(shader, title.shader);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Hashes the same four fields that equals compares, so equal titles always share a
            // hash code.
            return Objects.hash(text, color, internalName, shader);
        }
    }

    @Data
    @Accessors(chain = true)
    public static class Settings {
        private boolean sharingRaid;
        private boolean sharingGathering;
        private boolean usingRaidStreak;
    }
}
