/*
 * Writes a Duration as a json number of whole milliseconds and reads it back with
 * Duration.ofMillis, replacing Gson's reflective form. Anything below a millisecond is dropped, so
 * 1.5 ms is stored as 1.
 */
package com.welraro.core.persistent.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.time.Duration;

/**
 * Stores a duration as whole milliseconds.
 */
public class DurationDataSetting extends DataSetting<Duration> {
    public DurationDataSetting() {
        super(Duration.class);
    }

    @Override
    public JsonElement toJson(Duration value) {
        return new JsonPrimitive(value.toMillis());
    }

    @Override
    public Duration fromJson(JsonElement json) {
        return Duration.ofMillis(json.getAsLong());
    }
}
