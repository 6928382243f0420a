/*
 * Registers the Lootrun Beacons Overlay feature entry as uncategorized, with only a name and
 * description.
 */
package com.welraro.feature.lootrun;

import com.welraro.feature.Feature;
import com.welraro.persistent.config.component.ConfigCategories;

public class LootrunBeaconsOverlayFeature extends Feature {
    public LootrunBeaconsOverlayFeature() {
        super("Lootrun Beacons Overlay", "Overlay for lootrun beacons", false, ConfigCategories.UNCATEGORIZED);
    }
}
