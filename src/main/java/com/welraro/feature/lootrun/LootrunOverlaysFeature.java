/*
 * Registers the Lootrun Overlays feature entry as uncategorized, holding only its name and
 * description.
 */
package com.welraro.feature.lootrun;

import com.welraro.feature.Feature;
import com.welraro.persistent.config.component.ConfigCategories;

public class LootrunOverlaysFeature extends Feature {
    public LootrunOverlaysFeature() {
        super("Lootrun Overlays", "Overlays for lootruns", false, ConfigCategories.UNCATEGORIZED);
    }
}
