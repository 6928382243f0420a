/*
 * Registers the Ability Tree Management configuration in the build gear category; it declares
 * nothing besides its constructor.
 */
package com.welraro.feature.tree;

import com.welraro.feature.Configuration;
import com.welraro.persistent.config.component.ConfigCategories;

/**
 * Parent of the ability tree loadout features.
 */
public class BuildLoadoutConfiguration extends Configuration {
    public BuildLoadoutConfiguration() {
        super("Ability Tree Management", "Settings for ability tree loadouts", ConfigCategories.BUILD_GEAR);
    }
}
