package com.welraro.persistent.config.preset;

import com.welraro.core.manager.Managers;
import com.welraro.feature.Feature;

/**
 * Setting levels, in order: applying one sets every value marked for it or an earlier level.
 */
public enum ConfigPreset {
    ENDGAME,
    ADVANCED,
    ADVANCED_PLUS;

    public void apply() {
        Managers.configCategory.getCategories().forEach(category -> category.getChildren().forEach(this::apply));
    }

    private void apply(Feature feature) {
        if (feature.getFeatureToggle() != null) feature.getFeatureToggle().applyPreset(this);
        feature.getSettings().forEach(setting -> setting.applyPreset(this));
        feature.getChildren().forEach(this::apply);
    }
}
