package com.welraro.util.general;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_243;

public final class CoordinateUtils {
    /**
     * Three numbers split by commas and/or spaces, e.g. "12, 64.5, -300" or "12 64 -300".
     */
    public static final Pattern COORDINATE_PATTERN = Pattern.compile(
            "(?<x>-?\\d+(?:\\.\\d+)?)(?:\\s*,\\s*|\\s+)(?<y>-?\\d+(?:\\.\\d+)?)(?:\\s*,\\s*|\\s+)(?<z>-?\\d+(?:\\.\\d+)?)");

    private CoordinateUtils() {
    }

    /** The first coordinate triple found in the text; empty when there is none or text is null. */
    public static Optional<class_243> parse(String text) {
        if (text == null) return Optional.empty();
        Matcher matcher = COORDINATE_PATTERN.matcher(text);
        if (!matcher.find()) return Optional.empty();
        return Optional.of(new class_243(Double.parseDouble(matcher.group("x")),
                Double.parseDouble(matcher.group("y")), Double.parseDouble(matcher.group("z"))));
    }
}
