package com.welraro.feature;

import com.welraro.persistent.config.component.ConfigCategory;

/**
 * A settings-only feature: it has no toggle and always functions.
 */
public abstract class Configuration extends Feature {
    protected Configuration(String name, String description, ConfigCategory category) {
        this(toId(name), name, description, category);
    }

    protected Configuration(String id, String name, String description, ConfigCategory category) {
        super(null, id, name, description, true, category, false);
    }
}
