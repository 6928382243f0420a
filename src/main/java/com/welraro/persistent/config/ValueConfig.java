/*
 * Base for config entries that wrap one stored field, taking the field's key as the initial
 * display name and forwarding get and set to the field. The self type S lets chained calls such as
 * modify and presetFrom return the concrete subclass.
 */
package com.welraro.persistent.config;

import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.persistent.config.component.ConfigEntry;
import com.welraro.persistent.config.preset.ConfigPreset;

import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

/**
 * A menu entry backed by one stored field.
 */
public abstract class ValueConfig<T, S extends ValueConfig<T, S>> extends ConfigEntry<S> {
    protected final GenericDataField<T> data;
    @Nullable private ConfigPreset preset;
    private T presetValue;

    protected ValueConfig(GenericDataField<T> data) {
        super(data.getKey());
        this.data = data;
    }

    public T get() {
        return this.data.get();
    }

    public void set(T value) {
        this.data.set(value);
    }

    public GenericDataField<T> getData() {
        return this.data;
    }

    public S modify(Consumer<GenericDataField<T>> modifier) {
        modifier.accept(this.data);
        return this.self();
    }

    /**
     * Takes the value when the given preset, or a later one, is applied.
     */
    public S presetFrom(ConfigPreset preset, T value) {
        // Only one preset is kept; a second call replaces both the preset and the value.
        this.preset = preset;
        this.presetValue = value;
        return this.self();
    }

    @Override
    public void unregister() {
        // Removes only this field from the config; subclasses that hold more fields remove those
        // themselves.
        DataManagers.CONFIG.remove(this.data);
    }
}
