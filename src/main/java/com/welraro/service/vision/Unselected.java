/*
 * Treats null, blank and the literal "none" as meaning that no value was selected.
 */
package com.welraro.service.vision;

import org.jspecify.annotations.Nullable;

public final class Unselected {

    public static final String NONE = "none";

    private Unselected() {
    }

    public static boolean is(@Nullable String value) {
        return value == null || value.isBlank() || NONE.equals(value);
    }

}
