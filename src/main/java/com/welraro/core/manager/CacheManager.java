package com.welraro.core.manager;

import com.welraro.util.cache.CacheMap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Knows every named session cache; {@code CacheMap.of} registers each one here.
 */
public class CacheManager {
    private final List<CacheMap<?, ?>> caches = new CopyOnWriteArrayList<>();

    public void register(CacheMap<?, ?> cache) {
        this.caches.add(cache);
    }

    /**
     * Clears all session caches.
     */
    public void clearAll() {
        this.caches.forEach(CacheMap::clear);
    }
}
