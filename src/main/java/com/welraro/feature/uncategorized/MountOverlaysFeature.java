/*
 * Declares the Mount Overlays feature in the uncategorized category; it has no members besides its
 * constructor.
 */
package com.welraro.feature.uncategorized;

import com.welraro.feature.Feature;
import com.welraro.persistent.config.component.ConfigCategories;

public class MountOverlaysFeature extends Feature {
    public MountOverlaysFeature() {
        super("Mount Overlays", "Overlays for your mount's statistics", false, ConfigCategories.UNCATEGORIZED);
    }
}
