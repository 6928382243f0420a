/*
 * Registers the Repair Notification feature entry in the gear-building category, holding only a
 * name and description.
 */
package com.welraro.feature.item;

import com.welraro.feature.Feature;
import com.welraro.persistent.config.component.ConfigCategories;

public class RepairNotificationFeature extends Feature {
    public RepairNotificationFeature() {
        super("Repair Notification", "Notifies you when your items need repairing", false, ConfigCategories.BUILD_GEAR);
    }
}
