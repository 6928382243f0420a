/*
 * Maps stored key names to child fields. Each child is cloned from a prototype on first access and
 * wired so that saving it saves this field. There is no setting of its own, so set() compares JSON
 * snapshots to detect a change. Reading JSON replaces the whole map with fresh children built from
 * the stored entries.
 */
package com.welraro.core.persistent.field.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welraro.core.persistent.component.PersistableKey;
import com.welraro.core.persistent.field.GenericDataField;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.Nullable;

/**
 * A field per key, each made from the prototype when first needed.
 */
public class DynamicMapDataField<K, F extends GenericDataField<?>> extends GenericDataField<Map<String, F>> {
    private final F prototype;
    private final Map<String, F> map = new ConcurrentHashMap<>();

    public DynamicMapDataField(String key, F prototype) {
        super(key, null);
        this.prototype = prototype;
    }

    @Override
    public Map<String, F> get() {
        return this.map;
    }

    @Override
    protected void setValue(Map<String, F> value) {
        this.map.clear();
        this.map.putAll(value);
    }

    @Nullable
    public F getInstance(K key) {
        return this.map.get(PersistableKey.keyOf(key));
    }

    public F addOrGetInstance(K key) {
        return this.instance(PersistableKey.keyOf(key));
    }

    public void merge(DynamicMapDataField<K, F> other, BiConsumer<F, F> merger) {
        // Each of the other map's fields is paired with this map's field of the same key, which is
        // created if absent. The merger decides how their contents combine.
        other.map.forEach((key, field) -> merger.accept(this.instance(key), field));
        this.persist();
    }

    @SuppressWarnings("unchecked")
    private F instance(String key) {
        return this.map.computeIfAbsent(key, k -> {
            F field = (F) this.prototype.clone();
            // Delegates to this field's own persister, so a change in any child reaches whatever
            // holds this map.
            field.setPersister(this::persist);
            return field;
        });
    }

    @Override
    public JsonElement toJson() {
        JsonObject json = new JsonObject();
        this.map.forEach((key, field) -> json.add(key, field.toJson()));
        return json;
    }

    @Override
    public void fromJson(JsonElement json) {
        // Clears first, so keys absent from the JSON are dropped.
        this.map.clear();
        json.getAsJsonObject().entrySet().forEach(e -> this.instance(e.getKey()).fromJson(e.getValue()));
    }

    @Override
    public DynamicMapDataField<K, F> clone() {
        return new DynamicMapDataField<>(this.key, this.prototype);
    }
}
