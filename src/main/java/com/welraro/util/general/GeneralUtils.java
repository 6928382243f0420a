package com.welraro.util.general;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class GeneralUtils {
    private GeneralUtils() {
    }

    /** "hELLO" gives "Hello"; an empty string stays empty. */
    public static String capitalize(String string) {
        if (string == null || string.isEmpty()) return string;
        return Character.toUpperCase(string.charAt(0)) + string.substring(1).toLowerCase();
    }

    /** Removes every "§x" formatting code, e.g. "§aHi §lthere" gives "Hi there". */
    public static String removeColorPrefix(String string) {
        return string.replaceAll("§.", "");
    }

    public static int parseIntSafe(String string, int fallback) {
        try {
            return Integer.parseInt(string.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return fallback;
        }
    }

    /** Rounds half up to the given decimal places, e.g. round(2.35, 1) gives 2.4. */
    public static double round(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /** Cuts toward negative infinity, e.g. roundDown(2.39, 1) gives 2.3. */
    public static double roundDown(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.FLOOR).doubleValue();
    }

    /** Fixed decimal places, rounded half up: formatDouble(2.5, 0) gives "3". */
    public static String formatDouble(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).toPlainString();
    }

    /** Fixed decimal places, rounded down: formatDownDouble(99.99, 1) gives "99.9". */
    public static String formatDownDouble(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.FLOOR).toPlainString();
    }
}
