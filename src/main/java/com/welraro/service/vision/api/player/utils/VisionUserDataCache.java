package com.welraro.service.vision.api.player.utils;

import com.welraro.constant.Constants;
import com.welraro.service.Services;
import com.welraro.service.vision.api.player.dto.VisionUserData;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.request.Request;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Vision player data by UUID, from the public player endpoint. Players without Vision data are
 * cached as null for a minute.
 */
public final class VisionUserDataCache {
    private static final Logger LOGGER = LogUtils.getLogger(VisionUserDataCache.class);

    private static final Set<UUID> fetching = ConcurrentHashMap.newKeySet();

    private static final CacheMap<UUID, VisionUserData> cache = CacheMap.<UUID, VisionUserData>of("visionUser", CacheType.EXPIRE)
            .fetchFunctionWithExpiration(uuid -> {
                Request request = Request.of(Services.vision.playerApi(uuid));
                if (!request.isOK()) return Pair.of(null, 60_000L);
                try {
                    VisionUserData data = Constants.LENIENT_MAPPER.treeToValue(request.getResponseAsJsonNode(), VisionUserData.class);
                    return Pair.of(data, request.getExpirationTime(60_000L, 30_000L));
                } catch (Exception e) {
                    LOGGER.info("Exception on parsing Vision player data of {}", uuid, e);
                    return Pair.of(null, 60_000L);
                }
            })
            .expire(60_000L);

    private VisionUserDataCache() {
    }

    /**
     * On the client thread this never blocks: without a stored entry it starts a fetch in the
     * background and returns null. Elsewhere a missing entry is fetched at once.
     */
    @Nullable
    public static VisionUserData get(UUID uuid) {
        if (!McUtils.getMinecraft().method_18854()) return cache.get(uuid);

        Long expiresAt = cache.getNextFetch(uuid);
        if (expiresAt != null && expiresAt > System.currentTimeMillis()) return cache.get(uuid);
        if (fetching.add(uuid)) {
            CompletableFuture.runAsync(() -> {
                try {
                    cache.forceFetch(uuid);
                } finally {
                    fetching.remove(uuid);
                }
            });
        }
        return null;
    }

    /**
     * The stored data, fetched at once when nothing or null is stored.
     */
    @Nullable
    public static VisionUserData getForce(UUID uuid) {
        return cache.getForce(uuid);
    }

    /**
     * Milliseconds until the stored entry expires, or null when nothing is stored.
     */
    @Nullable
    public static Long getNextRefresh(UUID uuid) {
        Long expiresAt = cache.getNextFetch(uuid);
        return expiresAt == null ? null : Math.max(0L, expiresAt - System.currentTimeMillis());
    }
}
