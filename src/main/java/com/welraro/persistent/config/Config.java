package com.welraro.persistent.config;

import com.welraro.core.persistent.field.GenericDataField;

/**
 * A plain setting (Boolean, Integer, Double, String, Duration, an enum...).
 */
public class Config<T> extends ValueConfig<T, Config<T>> {
    public Config(GenericDataField<T> data) {
        super(data);
    }
}
