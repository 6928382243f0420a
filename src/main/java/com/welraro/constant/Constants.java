/*
 * Holds shared regexes, ready-made colored text pieces, two Jackson mappers that differ only in
 * how they treat unknown properties, and texture identifiers under the welraro namespace.
 * Everything is static, and the class cannot be instantiated.
 */
package com.welraro.constant;

import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import tools.jackson.databind.DeserializationFeature;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.json.JsonMapper;

public final class Constants {
    /**
     * A name label with a bracketed tag in front, e.g. "[PvP] Name" gives tag "[PvP]" and name "Name".
     */
    public static final Pattern TAGGED_PLAYER = Pattern.compile("^(?<tag>\\[.*?])\\s+(?<name>.*)$");
    /**
     * Matches a whole tag such as "[Ghost]" or "[GHOST]". The inline (?i:) group makes only the
     * word case-insensitive, and the anchors reject any extra text around the brackets.
     */
    public static final Pattern GHOST_TAG = Pattern.compile("^\\[(?i:ghost)]$");

    public static final class_2561 CHECK_MARK_TEXT = class_2561.method_43470("✔").method_54663(ColorInteger.GREEN);
    public static final class_2561 CROSS_TEXT = class_2561.method_43470("✘").method_54663(ColorInteger.RED);
    public static final class_2561 LEFT_CLICK = class_2561.method_43470("[L]").method_54663(ColorInteger.GRAY);
    public static final class_2561 RIGHT_CLICK = class_2561.method_43470("[R]").method_54663(ColorInteger.GRAY);

    /** Ignores properties the target class does not declare. */
    public static final ObjectMapper LENIENT_MAPPER = JsonMapper.builder()
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .build();
    /** Fails on anything the target class does not declare. */
    public static final ObjectMapper SAFE_MAPPER = JsonMapper.builder()
            .enable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .build();

    private Constants() {
    }

    /**
     * These identifiers resolve to assets under the welraro namespace, so each path is relative to
     * that namespace's assets folder rather than to the game's own.
     */
    public static final class Texture {
        public static final class_2960 WELRARO = class_2960.method_60655("welraro", "icon.png");
        public static final class_2960 BROKEN_KEY = class_2960.method_60655("welraro", "textures/wynncraft/item/broken_key.png");
        public static final class_2960 CIRCLE_SHADE = class_2960.method_60655("welraro", "textures/gui/circle_shade.png");
        public static final class_2960 UNKNOWN_TEXTURE = class_2960.method_60655("welraro", "textures/gui/unknown.png");

        private Texture() {
        }
    }
}
