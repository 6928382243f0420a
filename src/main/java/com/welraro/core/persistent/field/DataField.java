/*
 * Holds a single value of type T together with the setting that converts it to and from JSON and
 * bounds it. Passing a manager enrolls the field in that manager from the constructor; passing
 * null leaves it standalone.
 */
package com.welraro.core.persistent.field;

import com.google.gson.JsonElement;
import com.welraro.core.persistent.manager.DataManager;
import com.welraro.core.persistent.setting.DataSetting;

import org.jetbrains.annotations.Nullable;

/**
 * One stored value with a default, kept in a data manager under its key.
 */
public class DataField<T> extends GenericDataField<T> {
    private final T defaultValue;
    private volatile T value;

    public DataField(String key, T defaultValue, @Nullable DataManager manager) {
        super(key, DataSetting.of(defaultValue));
        this.defaultValue = defaultValue;
        this.value = defaultValue;
        if (manager != null) manager.addField(this);
    }

    /**
     * Used only by clone. The copy shares the same setting, does not join any manager, and holds
     * the default value.
     */
    private DataField(String key, T defaultValue, DataSetting<T> setting) {
        super(key, setting);
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    @Override
    public T get() {
        return this.value;
    }

    @Override
    protected void setValue(T value) {
        this.value = value;
    }

    @Override
    public JsonElement toJson() {
        // The current value is written through the setting even when it equals the default.
        return this.setting.toJson(this.value);
    }

    @Override
    public void fromJson(JsonElement json) {
        T read = this.setting.fromJson(json);
        // An unknown enum name reads as null; the current value stays.
        if (read != null) this.value = this.setting.constrain(read);
    }

    @Override
    public DataField<T> clone() {
        return new DataField<>(this.key, this.defaultValue, this.setting);
    }
}
