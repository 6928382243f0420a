package com.welraro.persistent.config;

import com.google.gson.JsonObject;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.manager.DataManager;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.event.ConfigInitializeEvent;
import com.welraro.persistent.config.event.ConfigJsonLoadedEvent;

import java.nio.file.Path;

/**
 * The flat config file of every feature toggle ({@code <id>_Feature}) and setting
 * ({@code <id>_<name>}). Loading posts the read json first, so listeners can migrate keys or add
 * features before the values are applied.
 */
public class ConfigManager extends DataManager {
    public ConfigManager(Path path) {
        super(path);
    }

    @Override
    protected void onInitialize() {
        this.load();
        Feature.initializeAll();
        EventBus.postEvent(new ConfigInitializeEvent(), Phase.POST);
    }

    @Override
    protected void fromJson(JsonObject json) {
        EventBus.getInstance().post(new ConfigJsonLoadedEvent(json));
        super.fromJson(json);
    }
}
