/*
 * Supplies the Player Statistics configuration group for the /stats command, filed as
 * uncategorized, with no settings declared here.
 */
package com.welraro.feature.command;

import com.welraro.feature.Configuration;
import com.welraro.persistent.config.component.ConfigCategories;

public class StatisticCommandConfiguration extends Configuration {
    public StatisticCommandConfiguration() {
        super("Player Statistics", "Config for /stats command", ConfigCategories.UNCATEGORIZED);
    }
}
