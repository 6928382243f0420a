/*
 * Stores a world position as three double config fields named by the key plus X, Y and Z, and
 * converts between them and the three-component vector type.
 */
package com.welraro.persistent.config;

import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.persistent.config.component.ConfigEntry;

import lombok.Getter;

import net.minecraft.class_243;

/**
 * A world position stored as three settings, {@code <key>X}, {@code <key>Y} and {@code <key>Z}.
 */
@Getter
public class PositionConfig extends ConfigEntry<PositionConfig> {
    private final Config<Double> xConfig;
    private final Config<Double> yConfig;
    private final Config<Double> zConfig;

    public PositionConfig(String key, class_243 defaultValue) {
        super(key);
        // The default vector's components seed the X, Y and Z fields in that order.
        this.xConfig = axis(key + "X", defaultValue.field_1352);
        this.yConfig = axis(key + "Y", defaultValue.field_1351);
        this.zConfig = axis(key + "Z", defaultValue.field_1350);
    }

    private static Config<Double> axis(String key, double value) {
        return new Config<>(new DataField<>(key, value, DataManagers.CONFIG));
    }

    public class_243 get() {
        // Builds a new vector from the current field values on each call, so an earlier result
        // does not follow later changes.
        return new class_243(this.xConfig.get(), this.yConfig.get(), this.zConfig.get());
    }

    public void set(class_243 position) {
        // The axes are written one after another, so anything reacting to the X field sees Y and Z
        // still holding their old values.
        this.xConfig.set(position.field_1352);
        this.yConfig.set(position.field_1351);
        this.zConfig.set(position.field_1350);
    }

    @Override
    public void unregister() {
        // All three axis fields are removed from the config.
        this.xConfig.unregister();
        this.yConfig.unregister();
        this.zConfig.unregister();
    }
}
