/*
 * Holds an enum-valued setting whose constants give a name and, optionally, a description through
 * the nested interface.
 */
package com.welraro.persistent.config;

import com.welraro.core.persistent.field.GenericDataField;

/**
 * A choice among the constants of an enum.
 */
public class FixedValueConfig<E extends Enum<E> & FixedValueConfig.FixedValueEnum<E>> extends ValueConfig<E, FixedValueConfig<E>> {
    public FixedValueConfig(GenericDataField<E> data) {
        super(data);
    }

    public boolean is(E value) {
        // Reference comparison is enough because each enum constant is a single instance.
        return this.get() == value;
    }

    public interface FixedValueEnum<E> {
        String getName();

        default String getDescription() {
            return "";
        }
    }
}
