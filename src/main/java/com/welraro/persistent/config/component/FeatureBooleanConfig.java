/*
 * A boolean setting tied to a feature: shouldFunction is true only when both the stored value and
 * the feature's own shouldFunction are true.
 */
package com.welraro.persistent.config.component;

import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.ValueConfig;

/**
 * A switch that counts only while its feature functions.
 */
public class FeatureBooleanConfig extends ValueConfig<Boolean, FeatureBooleanConfig> {
    private final Feature feature;

    public FeatureBooleanConfig(GenericDataField<Boolean> data, Feature feature) {
        super(data);
        this.feature = feature;
    }

    public boolean shouldFunction() {
        // Short-circuits, so the feature is not asked while the switch is off.
        return this.get() && this.feature.shouldFunction();
    }
}
