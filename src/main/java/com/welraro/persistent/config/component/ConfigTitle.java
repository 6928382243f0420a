package com.welraro.persistent.config.component;

/**
 * A heading between settings.
 */
public class ConfigTitle extends ConfigEntry<ConfigTitle> {
    public ConfigTitle(String title) {
        super(title);
    }
}
