/*
 * Keeps plain values under string keys, using a shared setting to convert each value to and from
 * JSON. Typed keys are converted to their stored name on every access, so an enum key FIRE and the
 * string "FIRE" reach the same entry. put and both merge methods save immediately; direct changes
 * to the map returned by get() do not.
 */
package com.welraro.core.persistent.field.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welraro.core.persistent.component.PersistableKey;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.setting.DataSetting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import org.jetbrains.annotations.Nullable;

/**
 * Values by key, stored under each key's {@link PersistableKey#keyOf(Object) stored name}.
 */
public class MapDataField<K, V> extends GenericDataField<Map<String, V>> {
    private final DataSetting<V> valueSetting;
    private final Map<String, V> map = new ConcurrentHashMap<>();

    public MapDataField(String key, DataSetting<V> valueSetting) {
        super(key, null);
        this.valueSetting = valueSetting;
    }

    @Override
    public Map<String, V> get() {
        return this.map;
    }

    @Override
    protected void setValue(Map<String, V> value) {
        this.map.clear();
        this.map.putAll(value);
    }

    public V getOrDefault(K key, V defaultValue) {
        return this.map.getOrDefault(PersistableKey.keyOf(key), defaultValue);
    }

    @Nullable
    public V getValue(K key) {
        return this.map.get(PersistableKey.keyOf(key));
    }

    public boolean containsKey(K key) {
        return this.map.containsKey(PersistableKey.keyOf(key));
    }

    public void put(K key, V value) {
        this.map.put(PersistableKey.keyOf(key), value);
        this.persist();
    }

    public void merge(K key, V value, BiFunction<? super V, ? super V, ? extends V> function) {
        // Map.merge stores the value when the key is absent; otherwise it stores the function's
        // result, and removes the entry if that result is null.
        this.map.merge(PersistableKey.keyOf(key), value, function);
        this.persist();
    }

    public void merge(MapDataField<K, V> other, BiFunction<? super V, ? super V, ? extends V> function) {
        // Keys in the other map are already stored names, so they are merged as they are, without
        // converting them again.
        other.map.forEach((key, value) -> this.map.merge(key, value, function));
        this.persist();
    }

    @Override
    public JsonElement toJson() {
        JsonObject json = new JsonObject();
        this.map.forEach((key, value) -> json.add(key, this.valueSetting.toJson(value)));
        return json;
    }

    @Override
    public void fromJson(JsonElement json) {
        this.map.clear();
        json.getAsJsonObject().entrySet().forEach(e -> {
            V value = this.valueSetting.fromJson(e.getValue());
            // Entries whose value does not read back are skipped, so one bad entry does not stop
            // the rest from loading.
            if (value != null) {
                this.map.put(e.getKey(), value);
            }
        });
    }

    @Override
    public MapDataField<K, V> clone() {
        return new MapDataField<>(this.key, this.valueSetting);
    }
}
