package com.welraro.core.persistent.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.util.general.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 * A json file of registered fields, each under its key. Only registered fields are written. A
 * change made before the file has been loaded is saved once loading is done, so it never writes
 * defaults over the stored values.
 */
public class DataManager {
    protected static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path path;
    private final Map<String, GenericDataField<?>> fields = new LinkedHashMap<>();
    private boolean loaded = false;
    private boolean dirty = false;

    public DataManager(Path path) {
        this.path = path;
    }

    public synchronized <F extends GenericDataField<?>> F addField(F field) {
        this.fields.put(field.getKey(), field);
        field.setPersister(this::persist);
        return field;
    }

    /**
     * Drops the field and saves, so its key leaves the file.
     */
    public synchronized void remove(GenericDataField<?> field) {
        if (this.fields.remove(field.getKey(), field)) {
            field.setPersister(null);
            this.persist();
        }
    }

    public void initialize() {
        this.onInitialize();
    }

    protected void onInitialize() {
        this.load();
    }

    public synchronized void load() {
        this.loaded = false;
        JsonObject json = new JsonObject();
        if (Files.exists(this.path)) {
            try {
                json = JsonParser.parseString(Files.readString(this.path)).getAsJsonObject();
            } catch (Exception e) {
                LOGGER.error("Failed to read {}", this.path, e);
                return;
            }
        }
        this.fromJson(json);
        this.loaded = true;
        if (this.dirty) this.save();
    }

    public synchronized void persist() {
        if (this.loaded) this.save();
        else this.dirty = true;
    }

    public synchronized void save() {
        this.dirty = false;
        try {
            Files.createDirectories(this.path.toAbsolutePath().getParent());
            Files.writeString(this.path, GSON.toJson(this.toJson()));
        } catch (IOException e) {
            LOGGER.error("Failed to write {}", this.path, e);
        }
    }

    /**
     * Applies the stored values to the registered fields, with no change callbacks.
     */
    protected void fromJson(JsonObject json) {
        for (GenericDataField<?> field : new ArrayList<>(this.fields.values())) {
            if (!json.has(field.getKey())) continue;
            try {
                field.fromJson(json.get(field.getKey()));
            } catch (Exception e) {
                LOGGER.warn("Ignoring unreadable value of {} in {}", field.getKey(), this.path, e);
            }
        }
    }

    protected JsonObject toJson() {
        JsonObject json = new JsonObject();
        this.fields.forEach((key, field) -> json.add(key, field.toJson()));
        return json;
    }
}
