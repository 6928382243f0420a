package com.welraro.util.cache;

import com.welraro.core.manager.Managers;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;

/**
 * A named cache that fetches missing values with its fetch function on the calling thread. A value
 * may be null (a failed fetch); get returns a stored null until it expires, while getForce and
 * getInstant fetch again. Exceptions from the fetch reach the caller and nothing is stored. Every
 * map is registered with Managers.cache, which clears them all.
 */
public class CacheMap<K, V> {
    private record Slot<V>(@Nullable V value, long expiresAt) {
    }

    private final String name;
    private final boolean expiring;
    private Function<K, Pair<V, Long>> fetch = key -> Pair.of(null, null);
    private long expireMs = Long.MAX_VALUE;
    private int maxSize = Integer.MAX_VALUE;
    private final LinkedHashMap<K, Slot<V>> map = new LinkedHashMap<>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<K, Slot<V>> eldest) {
            return size() > maxSize;
        }
    };

    private CacheMap(String name, boolean expiring) {
        this.name = name;
        this.expiring = expiring;
    }

    /** Entries never expire. */
    public static <K, V> CacheMap<K, V> of(String name) {
        return register(new CacheMap<>(name, false));
    }

    public static <K, V> CacheMap<K, V> of(String name, CacheType type) {
        return register(new CacheMap<>(name, type == CacheType.EXPIRE));
    }

    private static <K, V> CacheMap<K, V> register(CacheMap<K, V> map) {
        Managers.cache.register(map);
        return map;
    }

    public CacheMap<K, V> fetchFunction(Function<K, V> function) {
        this.fetch = key -> Pair.of(function.apply(key), null);
        return this;
    }

    /** The fetch also returns how long the value stays, in ms; a null time uses the map's expiry. */
    public CacheMap<K, V> fetchFunctionWithExpiration(Function<K, Pair<V, Long>> function) {
        this.fetch = function;
        return this;
    }

    public CacheMap<K, V> expire(long ms) {
        this.expireMs = ms;
        return this;
    }

    public synchronized CacheMap<K, V> maxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    @Nullable
    public V get(K key) {
        Slot<V> entry = valid(key);
        return entry != null ? entry.value() : forceFetch(key);
    }

    @Nullable
    public V getForce(K key) {
        Slot<V> entry = valid(key);
        return entry != null && entry.value() != null ? entry.value() : forceFetch(key);
    }

    @Nullable
    public V getInstant(K key) {
        return getForce(key);
    }

    /** Fetches and stores the value now, whatever is stored. */
    @Nullable
    public V forceFetch(K key) {
        Pair<V, Long> result = fetch.apply(key);
        V value = result == null ? null : result.getLeft();
        Long ms = result == null ? null : result.getRight();
        put(key, value, ms == null ? expireMs : ms);
        return value;
    }

    /** Fetches and stores the value when nothing unexpired is stored. */
    public void fetchIfMissing(K key) {
        if (valid(key) == null) forceFetch(key);
    }

    /** As forceFetch; with async the fetch runs on another thread and null is returned. */
    @Nullable
    public V forceFetch(K key, boolean async) {
        if (!async) return forceFetch(key);
        Thread.ofVirtual().start(() -> forceFetch(key));
        return null;
    }

    /** When the stored entry expires, in epoch ms; null when nothing is stored. */
    @Nullable
    public synchronized Long getNextFetch(K key) {
        Slot<V> entry = map.get(key);
        return entry == null ? null : entry.expiresAt();
    }

    public void put(K key, @Nullable V value) {
        put(key, value, expireMs);
    }

    private synchronized void put(K key, @Nullable V value, long ms) {
        long now = System.currentTimeMillis();
        map.put(key, new Slot<>(value, !expiring || ms >= Long.MAX_VALUE - now ? Long.MAX_VALUE : now + ms));
    }

    public synchronized void remove(K key) {
        map.remove(key);
    }

    public synchronized void clear() {
        map.clear();
    }

    public synchronized Set<K> keySet() {
        return Set.copyOf(map.keySet());
    }

    /** A copy of the stored, unexpired values. */
    public synchronized Map<K, V> getMap() {
        Map<K, V> copy = new HashMap<>();
        long now = System.currentTimeMillis();
        map.forEach((key, entry) -> {
            if (entry.expiresAt() > now) copy.put(key, entry.value());
        });
        return copy;
    }

    @Override
    public String toString() {
        return "CacheMap[" + name + "]";
    }

    @Nullable
    private synchronized Slot<V> valid(K key) {
        Slot<V> entry = map.get(key);
        if (entry == null || entry.expiresAt() > System.currentTimeMillis()) return entry;
        map.remove(key);
        return null;
    }
}
