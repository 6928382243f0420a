package com.welraro.persistent.config.event;

import com.google.gson.JsonObject;
import com.welraro.core.event.Event;

/**
 * Posted with the config file's json before its values are applied; handlers may change it.
 */
public class ConfigJsonLoadedEvent extends Event {
    private final JsonObject json;

    public ConfigJsonLoadedEvent(JsonObject json) {
        this.json = json;
    }

    public JsonObject getJson() {
        return this.json;
    }
}
