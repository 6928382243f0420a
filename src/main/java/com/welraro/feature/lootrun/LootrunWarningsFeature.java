/*
 * Registers the Lootrun Warnings feature entry as uncategorized, holding only its name and
 * description.
 */
package com.welraro.feature.lootrun;

import com.welraro.feature.Feature;
import com.welraro.persistent.config.component.ConfigCategories;

public class LootrunWarningsFeature extends Feature {
    public LootrunWarningsFeature() {
        super("Lootrun Warnings", "Warnings during lootruns", false, ConfigCategories.UNCATEGORIZED);
    }
}
