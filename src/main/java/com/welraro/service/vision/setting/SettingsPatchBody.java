/*
 * Turns a map of settings to values into a JSON-ready map keyed by each setting's JSON key,
 * skipping entries with a null key or a null value.
 */
package com.welraro.service.vision.setting;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SettingsPatchBody {
    private SettingsPatchBody() {}

    public static Map<String, Object> from(Map<Setting, Object> settings) {
        // LinkedHashMap keeps the input map's iteration order; a null input yields an empty map,
        // not null.
        Map<String, Object> json = new LinkedHashMap<>();

        if (settings == null) {
            return json;
        }

        for (Map.Entry<Setting, Object> entry : settings.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            json.put(entry.getKey().getJsonKey(), entry.getValue());
        }

        return json;
    }
}
