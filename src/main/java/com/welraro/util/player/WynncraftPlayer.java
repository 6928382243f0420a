package com.welraro.util.player;

import com.welraro.service.api.wynncraft.ClientWynncraftAPIService;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.request.Request;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_310;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;
import tools.jackson.databind.JsonNode;

/**
 * A player with the data of the game server's player API.
 */
public class WynncraftPlayer extends MinecraftPlayer {
    private static final CacheMap<UUID, WynncraftPlayerInfo> INFO_CACHE = CacheMap.<UUID, WynncraftPlayerInfo>of("wynncraftPlayerInfo", CacheType.EXPIRE)
            .fetchFunctionWithExpiration(uuid -> {
                Pair<JsonNode, Long> response = Request.wynncraft(ClientWynncraftAPIService.API + "/v3/player/" + uuid + "?fullResult").processWynnNode();
                JsonNode node = response.getLeft();
                WynncraftPlayerInfo info = node == null || node.hasNonNull("Error") ? null : new WynncraftPlayerInfo(node);
                return Pair.of(info, response.getRight());
            })
            .expire(2 * 60 * 1000L);

    WynncraftPlayer(@Nullable String name, @Nullable UUID uuid) {
        super(name, uuid);
    }

    @Override
    public WynncraftPlayer getWynncraftPlayer() {
        return this;
    }

    /** Fills in whichever of name and UUID is missing, where it can; never fails. */
    public void softCheckName() {
        getUuid();
        getName();
    }

    /** Whether the player's server data (or that the API has none) is at hand, not still being fetched. */
    public boolean isInfoFetched() {
        UUID id = getUuid();
        return id != null && INFO_CACHE.getMap().containsKey(id);
    }

    /**
     * The player's server data, or null when the API has none. On the client thread a missing entry
     * is fetched in the background and null is returned meanwhile; elsewhere the call waits for it.
     * Throws IllegalArgumentException when the player's UUID is unknown.
     */
    @Nullable
    public WynncraftPlayerInfo getInfo() {
        UUID id = getUuid();
        if (id == null) throw new IllegalArgumentException("Unknown player " + name);
        if (class_310.method_1551().method_18854()) {
            Map<UUID, WynncraftPlayerInfo> stored = INFO_CACHE.getMap();
            if (stored.containsKey(id)) return stored.get(id);
            CompletableFuture.runAsync(() -> INFO_CACHE.get(id));
            return null;
        }
        return INFO_CACHE.get(id);
    }
}
