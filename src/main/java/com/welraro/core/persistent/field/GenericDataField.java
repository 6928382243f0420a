package com.welraro.core.persistent.field;

import com.google.gson.JsonElement;
import com.welraro.core.persistent.setting.DataSetting;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

/**
 * A named piece of stored data. Changes made through it are saved by whatever holds it (a data
 * manager or a parent field); values read from a file are applied without any callback.
 */
public abstract class GenericDataField<T> {
    protected final String key;
    /**
     * Codec and bounds of the value; null for fields that hold other fields or maps.
     */
    @Nullable protected final DataSetting<T> setting;
    @Nullable private Runnable persister;
    private final List<BiConsumer<T, T>> successfulSet = new CopyOnWriteArrayList<>();
    private final List<BiConsumer<T, T>> attemptSet = new CopyOnWriteArrayList<>();
    @Nullable private Predicate<T> changeRequirement;

    protected GenericDataField(String key, @Nullable DataSetting<T> setting) {
        this.key = key;
        this.setting = setting;
    }

    public String getKey() {
        return this.key;
    }

    public abstract T get();

    /**
     * Stores the value with no check and no callback.
     */
    protected abstract void setValue(T value);

    public abstract JsonElement toJson();

    /**
     * Reads the stored value; no callback runs.
     */
    public abstract void fromJson(JsonElement json);

    /**
     * A new, empty field of the same shape and key.
     */
    @Override
    public abstract GenericDataField<T> clone();

    /**
     * Sets who saves this field when it changes.
     */
    public void setPersister(@Nullable Runnable persister) {
        this.persister = persister;
    }

    protected void persist() {
        Runnable persister = this.persister;
        if (persister != null) persister.run();
    }

    /**
     * Bounds the value, then applies it unless the change requirement refuses it. Attempt callbacks
     * run on every applied value, success callbacks and the save only when it differs from the old one.
     */
    public void set(T value) {
        if (this.setting != null) value = this.setting.constrain(value);
        if (this.changeRequirement != null && !this.changeRequirement.test(value)) return;
        T previous = this.get();
        JsonElement before = null;
        if (this.setting == null) {
            before = this.toJson();
            GenericDataField<T> snapshot = this.clone();
            snapshot.fromJson(before);
            previous = snapshot.get();
        }
        this.setValue(value);
        for (BiConsumer<T, T> callback : this.attemptSet) callback.accept(value, previous);
        if (before != null ? before.equals(this.toJson()) : Objects.equals(previous, value)) return;
        this.persist();
        for (BiConsumer<T, T> callback : this.successfulSet) callback.accept(value, previous);
    }

    public GenericDataField<T> min(T min) {
        Objects.requireNonNull(this.setting).setMin(min);
        return this;
    }

    public GenericDataField<T> max(T max) {
        Objects.requireNonNull(this.setting).setMax(max);
        return this;
    }

    public GenericDataField<T> setting(Consumer<DataSetting<T>> modifier) {
        modifier.accept(Objects.requireNonNull(this.setting));
        return this;
    }

    /**
     * Runs with (new, previous) after a set that changed the value.
     */
    public GenericDataField<T> onSuccessfulSet(BiConsumer<T, T> callback) {
        this.successfulSet.add(callback);
        return this;
    }

    /**
     * Runs with (new, previous) after every applied set, changed or not.
     */
    public GenericDataField<T> onAttemptSet(BiConsumer<T, T> callback) {
        this.attemptSet.add(callback);
        return this;
    }

    public GenericDataField<T> setChangeRequirement(Predicate<T> requirement) {
        this.changeRequirement = requirement;
        return this;
    }
}
