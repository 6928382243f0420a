/*
 * Collects config categories in a copy-on-write list and hands out a read-only view of it. Readers
 * can iterate safely while categories are still being added.
 */
package com.welraro.core.manager;

import com.welraro.persistent.config.component.ConfigCategory;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Knows the config categories in the order they were made.
 */
public class ConfigCategoryManager {
    private final List<ConfigCategory> categories = new CopyOnWriteArrayList<>();

    public void register(ConfigCategory category) {
        this.categories.add(category);
    }

    public List<ConfigCategory> getCategories() {
        return Collections.unmodifiableList(this.categories);
    }
}
