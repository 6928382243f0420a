/*
 * Registers a Radiance Reminder feature entry in the combat config category, with only a name and
 * description and no handlers.
 */
package com.welraro.feature.combat;

import com.welraro.feature.Feature;
import com.welraro.persistent.config.component.ConfigCategories;

public class RadianceReminderFeature extends Feature {
    public RadianceReminderFeature() {
        super("Radiance Reminder", "Reminds you of the Radiance status effect", false, ConfigCategories.COMBAT);
    }
}
