package com.welraro.wynncraft.item.map;

import com.welraro.service.Service;
import com.welraro.service.api.wynncraft.ClientWynncraftAPIService;
import com.welraro.util.general.LogUtils;
import com.welraro.util.request.Request;
import com.welraro.wynncraft.item.WynncraftItemUtils;
import com.welraro.wynncraft.item.type.AbstractWynncraftItem;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

import tools.jackson.databind.JsonNode;

/**
 * All items of the item API by name, loaded in the background on first use (the order of their
 * identifications needs the item configuration, which is built after the services). Until the load
 * succeeds, get returns null and starts it.
 */
public class WynncraftItemDatabase extends Service {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final AtomicBoolean loading = new AtomicBoolean();
    @Nullable
    private static volatile Map<String, AbstractWynncraftItem> items;

    @Nullable
    public static AbstractWynncraftItem get(String name) {
        Map<String, AbstractWynncraftItem> map = items;
        if (map == null) {
            loadAsync();
            return null;
        }
        return map.get(name);
    }

    /**
     * Loads the database on this thread first when it is not loaded yet.
     */
    @Nullable
    public static AbstractWynncraftItem getForce(String name) {
        if (items == null) load();
        return get(name);
    }

    /**
     * Rebuilds the display order of every item's identifications from the configured style.
     */
    public static void initIds() {
        Map<String, AbstractWynncraftItem> map = items;
        if (map != null) initIds(map);
    }

    private static void initIds(Map<String, AbstractWynncraftItem> map) {
        map.values().forEach(item -> {
            if (item.getData().identifications != null) item.getData().identifications.initOrder();
        });
    }

    private static void loadAsync() {
        if (loading.compareAndSet(false, true)) {
            CompletableFuture.runAsync(WynncraftItemDatabase::load).whenComplete((v, e) -> loading.set(false));
        }
    }

    public static synchronized void load() {
        if (items != null) return;
        try {
            JsonNode response = Request.wynncraft(ClientWynncraftAPIService.API + "/v3/item/database?fullResult").processWynnNode().getLeft();
            if (response == null || response.hasNonNull("Error")) {
                LOGGER.warn("Cannot load the item database: {}", response);
                return;
            }
            Map<String, AbstractWynncraftItem> map = new HashMap<>();
            for (Map.Entry<String, JsonNode> entry : response.properties()) {
                AbstractWynncraftItem item = AbstractWynncraftItem.fromItemData(entry.getKey(), WynncraftItemData.fromNode(entry.getValue()));
                if (item != null) map.put(entry.getKey(), item);
            }
            // Ordered before publishing, since reading ids needs the order.
            initIds(map);
            items = map;
            // Stacks looked up before the load were cached as unknown.
            WynncraftItemUtils.clearCaches();
            LOGGER.info("Loaded {} items", map.size());
        } catch (Exception e) {
            LOGGER.warn("Cannot load the item database", e);
        }
    }
}
