/*
 * Registers the Blacksmith Item Overlay feature entry in the gear-building category; the class
 * holds only its name and description.
 */
package com.welraro.feature.item;

import com.welraro.feature.Feature;
import com.welraro.persistent.config.component.ConfigCategories;

public class BlacksmithItemOverlayFeature extends Feature {
    public BlacksmithItemOverlayFeature() {
        super("Blacksmith Item Overlay", "Overlays on items in the Blacksmith menu", false, ConfigCategories.BUILD_GEAR);
    }
}
