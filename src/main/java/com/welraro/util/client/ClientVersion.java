package com.welraro.util.client;

import java.util.Arrays;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A mod version: its dotted leading numbers are compared, and the whole text is kept as written.
 */
public final class ClientVersion {
    private static final Pattern NUMBERS = Pattern.compile("\\d{1,9}(\\.\\d{1,9})*");
    public static final ClientVersion UNKNOWN = new ClientVersion("unknown", new int[0]);

    private final String text;
    private final int[] numbers;

    private ClientVersion(String text, int[] numbers) {
        this.text = text;
        this.numbers = numbers;
    }

    /**
     * Accepts text starting with a dotted number, such as "1.2.0", "1.2.0-BETA" or "1.2.0+mc1.21.11".
     */
    public static Optional<ClientVersion> parse(String text) {
        Matcher matcher = NUMBERS.matcher(text.trim());
        if (!matcher.lookingAt()) return Optional.empty();
        return Optional.of(new ClientVersion(text.trim(), Arrays.stream(matcher.group().split("\\.")).mapToInt(Integer::parseInt).toArray()));
    }

    /**
     * Compares the numbers part by part; a missing part counts as 0.
     */
    public boolean isBefore(ClientVersion other) {
        for (int i = 0; i < Math.max(this.numbers.length, other.numbers.length); i++) {
            int a = i < this.numbers.length ? this.numbers[i] : 0;
            int b = i < other.numbers.length ? other.numbers[i] : 0;
            if (a != b) return a < b;
        }
        return false;
    }

    @Override
    public String toString() {
        return this.text;
    }
}
