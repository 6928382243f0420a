package com.welraro.persistent.config.component;

import com.welraro.core.manager.Managers;
import com.welraro.feature.Feature;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;

/**
 * A group of top-level features in the config menu.
 */
public class ConfigCategory {
    @Getter private final String name;
    private final List<Feature> registered = new CopyOnWriteArrayList<>();
    /**
     * The registered features ordered by display name, as of the last {@link #orderAndPopulateChildren()}.
     */
    @Getter private List<Feature> children = List.of();

    public ConfigCategory(String name) {
        this.name = name;
        Managers.configCategory.register(this);
    }

    public void addFeature(Feature feature) {
        this.registered.add(feature);
    }

    public void orderAndPopulateChildren() {
        this.children = this.registered.stream()
                .sorted(Comparator.comparing(Feature::getDisplayName, String.CASE_INSENSITIVE_ORDER))
                .toList();
    }
}
