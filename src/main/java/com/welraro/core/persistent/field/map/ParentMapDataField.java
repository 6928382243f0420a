/*
 * Keeps a group of child fields and writes them as one json object, each child under its own key.
 * addField registers a child and points the child's persister at this parent's persist, so a
 * child's save request goes through the parent. toJson writes the children in the order they were
 * added. fromJson reads back only the keys present in the json. The whole map cannot be replaced
 * through setValue; children change one by one.
 */
package com.welraro.core.persistent.field.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welraro.core.persistent.field.GenericDataField;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A group of child fields stored as one json object, each under its own key.
 */
public abstract class ParentMapDataField<K> extends GenericDataField<Map<String, GenericDataField<?>>> {
    /**
     * Insertion order sets the key order in the written json; adding a second child with the same
     * key replaces the first one in the map.
     */
    private final Map<String, GenericDataField<?>> fields = new LinkedHashMap<>();

    protected ParentMapDataField(String key) {
        super(key, null);
    }

    public <F extends GenericDataField<?>> F addField(F field) {
        this.fields.put(field.getKey(), field);
        field.setPersister(this::persist);
        return field;
    }

    @Override
    public Map<String, GenericDataField<?>> get() {
        return this.fields;
    }

    @Override
    protected void setValue(Map<String, GenericDataField<?>> value) {
        throw new UnsupportedOperationException("Child fields are set one by one");
    }

    @Override
    public JsonElement toJson() {
        JsonObject json = new JsonObject();
        this.fields.forEach((key, field) -> json.add(key, field.toJson()));
        return json;
    }

    @Override
    public void fromJson(JsonElement json) {
        JsonObject object = json.getAsJsonObject();
        this.fields.forEach((key, field) -> {
            // A key missing from the stored json leaves that child at its current value instead of
            // resetting it.
            if (object.has(key)) field.fromJson(object.get(key));
        });
    }

    @Override
    public abstract ParentMapDataField<K> clone();
}
