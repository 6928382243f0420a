/*
 * Converts values to and from json with Gson using a fixed reflective Type, and holds optional
 * bounds that constrain applies to new values. of picks a setting from a sample value: a Duration
 * gets the millisecond form, an enum uses its declaring class, and anything else uses its runtime
 * class.
 */
package com.welraro.core.persistent.setting;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.time.Duration;

import org.jetbrains.annotations.Nullable;

/**
 * How a stored value is written as json, and the bounds a new value is held to.
 */
public class DataSetting<T> {
    private static final Gson GSON = new Gson();

    private final Type type;
    @Nullable private T min;
    @Nullable private T max;
    /**
     * Integer.MAX_VALUE means no text is cut unless maxSize is called.
     */
    private int maxSize = Integer.MAX_VALUE;

    public DataSetting(Type type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    public static <T> DataSetting<T> of(T value) {
        if (value instanceof Duration) return (DataSetting<T>) new DurationDataSetting();
        // An enum constant with its own body has an anonymous subclass as its runtime class;
        // getDeclaringClass gives the enum type itself. A null value throws at getClass.
        return new DataSetting<>(value instanceof Enum<?> e ? e.getDeclaringClass() : value.getClass());
    }

    public JsonElement toJson(T value) {
        return GSON.toJsonTree(value, this.type);
    }

    public T fromJson(JsonElement json) {
        return GSON.fromJson(json, this.type);
    }

    public DataSetting<T> maxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public void setMin(@Nullable T min) {
        this.min = min;
    }

    public void setMax(@Nullable T max) {
        this.max = max;
    }

    /**
     * Clamps a comparable value into [min, max] and cuts text to maxSize.
     */
    @SuppressWarnings("unchecked")
    public T constrain(T value) {
        // The cast happens only when a bound is set, so a non-Comparable value with a bound throws
        // ClassCastException. With min 0 and max 10, 15 becomes 10 and -3 becomes 0.
        if (this.min != null && ((Comparable<T>) value).compareTo(this.min) < 0) value = this.min;
        if (this.max != null && ((Comparable<T>) value).compareTo(this.max) > 0) value = this.max;
        // With maxSize 3, "abcdef" becomes "abc"; shorter strings and non-strings pass unchanged.
        if (value instanceof String s && s.length() > this.maxSize) value = (T) s.substring(0, this.maxSize);
        return value;
    }
}
