/*
 * Fetches the game API's loot pools and keeps the parsed list in a one-entry expiring cache under
 * a single fixed key, so every lookup works on the same cached list. Each lookup goes through
 * getLootPools, which reads the cache or forces a fetch, and turns a null result into
 * MissingApiDataException. The private helpers then match pools or rewards by name, internal name
 * or type, ignoring case.
 */
package com.welraro.wynncraft.lootpool;

import com.welraro.constant.Constants;
import com.welraro.service.Service;
import com.welraro.service.api.wynncraft.ClientWynncraftAPIService;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.exception.MissingApiDataException;
import com.welraro.util.request.Request;
import com.welraro.wynncraft.lootpool.dto.LootPool;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;

import tools.jackson.core.JacksonException;
import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.JsonNode;

/**
 * Fetches the game API's loot pools.
 */
public final class LootPoolService extends Service {
    public static final String LOOT_POOLS_URL = ClientWynncraftAPIService.API + "/v3/map/loot-pools";
    /**
     * The cache only ever holds this one key, matching maxSize(1), and every public method reads
     * or refreshes it.
     */
    private static final String CACHE_KEY = "default";

    private static final CacheMap<String, List<LootPool>> lootPoolCache = CacheMap.<String, List<LootPool>>of("lootPool", CacheType.EXPIRE)
            .fetchFunctionWithExpiration((String k) -> {
                Request req = Request.wynncraft(LOOT_POOLS_URL);
                Pair<JsonNode, Long> pair = req.processWynnNode();
                try {
                    // The parsed list is paired with the second value the request returns. A
                    // Jackson failure leaves the fetch function as a RuntimeException wrapping it,
                    // and an "Error" reply leaves it as the IllegalArgumentException thrown by
                    // parse.
                    return Pair.of(parse(pair.getLeft()), pair.getRight());
                } catch (JacksonException e) {
                    throw new RuntimeException(e);
                }
            }).expire(120_000)
            .maxSize(1);

    public static List<LootPool> getLootPools() {
        return getLootPools(false);
    }

    /**
     * The no-argument overload calls this without declaring the throws clause, so
     * MissingApiDataException is unchecked and can reach callers of every lookup below.
     */
    public static List<LootPool> getLootPools(boolean clearCache) throws MissingApiDataException {
        List<LootPool> pools = clearCache ? lootPoolCache.getForce(CACHE_KEY) : lootPoolCache.get(CACHE_KEY);
        if(pools == null) {
            throw new MissingApiDataException("Failed to fetch loot pools");
        }
        return pools;
    }

    public static CompletableFuture<List<LootPool>> getLootPoolsFuture() {
        // Runs on the common pool, forces a refetch, then reads through getLootPools. A failed
        // fetch therefore completes the future exceptionally rather than with null.
        return CompletableFuture.supplyAsync(() -> {
            lootPoolCache.forceFetch(CACHE_KEY);
            return getLootPools();
        });
    }

    @Nullable public static Long nextRefresh() {
        return lootPoolCache.getNextFetch(CACHE_KEY);
    }

    @Nullable public static LootPool getByInternalName(String internalName) {
        // The list is fetched before the helper checks for null, so even a null name can throw
        // MissingApiDataException.
        return findByInternalName(getLootPools(), internalName);
    }

    @Nullable public static LootPool getByName(String name) {
        return findByName(getLootPools(), name);
    }

    public static List<LootPool> getByType(String type) {
        return filterByType(getLootPools(), type);
    }

    public static List<LootPool.Reward> findRewardsByName(String rewardName) {
        return findRewardsByName(getLootPools(), rewardName);
    }

    private static List<LootPool> parse(JsonNode apiResponse) throws JacksonException {
        // A missing or JSON-null body yields an empty list, which is kept as data, so lookups
        // return nothing instead of throwing.
        if (apiResponse == null || apiResponse.isNull()) {
            return List.of();
        }
        if (apiResponse.hasNonNull("Error")) {
            throw new IllegalArgumentException(apiResponse.get("Error").asString());
        }
        return Constants.LENIENT_MAPPER.treeToValue(apiResponse, new TypeReference<>() {});
    }

    @Nullable private static LootPool findByInternalName(List<LootPool> pools, String internalName) {
        if (internalName == null) {
            return null;
        }

        return pools.stream()
                .filter(pool -> internalName.equalsIgnoreCase(pool.getInternalName()))
                .findFirst()
                .orElse(null);
    }

    @Nullable private static LootPool findByName(List<LootPool> pools, String name) {
        if (name == null) {
            return null;
        }

        return pools.stream()
                .filter(pool -> name.equalsIgnoreCase(pool.getName()))
                .findFirst()
                .orElse(null);
    }

    private static List<LootPool> filterByType(List<LootPool> pools, String type) {
        if (type == null) {
            return List.of();
        }

        return pools.stream()
                .filter(pool -> type.equalsIgnoreCase(pool.getType()))
                .toList();
    }

    private static List<LootPool.Reward> findRewardsByName(List<LootPool> pools, String rewardName) {
        if (rewardName == null) {
            return List.of();
        }

        // Rewards of all pools are flattened in pool order, so a reward found in several pools
        // appears once per pool.
        return pools.stream()
                .flatMap(pool -> pool.getRewards().stream())
                .filter(reward -> rewardName.equalsIgnoreCase(reward.getName()))
                .toList();
    }
}
