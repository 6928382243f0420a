package com.welraro.service.vision.api.lootpool;

import com.welraro.service.Service;
import com.welraro.service.Services;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.request.Request;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;

import tools.jackson.databind.JsonNode;

/**
 * The current loot pools as Vision has seen them reported by players: a JSON array with one
 * object per lootrun, {"lootrun", "rewards", "full", "reports", "popular", "offerPullCount",
 * "offerCounts": {reward type: count}}. Cached for two minutes, or as the response's Expires
 * header says.
 */
public class VisionCurrentLootPoolService extends Service {
    private static final String CACHE_KEY = "current";

    private final CacheMap<String, JsonNode> cache = CacheMap.<String, JsonNode>of("visionLootPool", CacheType.EXPIRE)
            .fetchFunctionWithExpiration(k -> {
                Request request = Request.welraro(Services.vision.lootPoolCurrent());
                if (!request.isOK()) return Pair.of(null, 30_000L);
                return Pair.of(request.getResponseAsJsonNode(), request.getExpirationTime(2 * 60_000L, 60_000L));
            })
            .expire(2 * 60_000L);

    /**
     * Blocks while fetching; null when Vision did not answer.
     */
    public @Nullable JsonNode getCurrent() {
        return cache.get(CACHE_KEY);
    }
}
