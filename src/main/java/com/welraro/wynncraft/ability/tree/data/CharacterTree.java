/*
 * Builds one character's ability tree on each construction. The constructor looks up the player
 * and character UUID pair in an expiring cache, whose fetch function requests that character's
 * abilities from the API. It rejects an error response, then files each returned node into pages
 * by its page number and coordinates. Only the JSON is cached, so every call to of builds a new
 * tree.
 */
package com.welraro.wynncraft.ability.tree.data;

import com.welraro.service.api.wynncraft.ClientWynncraftAPIService;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.player.WynncraftPlayer;
import com.welraro.util.request.Request;
import com.welraro.wynncraft.ability.tree.data.node.TreeNode;

import java.util.HashMap;
import java.util.UUID;

import org.apache.commons.lang3.tuple.Pair;

import tools.jackson.databind.JsonNode;

public class CharacterTree extends AbstractTree {

    protected final String uuid;

    /**
     * Keyed by the player and character UUIDs together, so two characters of one player are cached
     * separately; entries expire after 120000 ms.
     */
    private static final CacheMap<Pair<UUID, UUID>, JsonNode> characterTreeCache = CacheMap.<Pair<UUID, UUID>, JsonNode>of("tree", CacheType.EXPIRE)
            .fetchFunctionWithExpiration(pair -> {
                String playerUuid = pair.getLeft().toString();
                String characterUuid = pair.getRight().toString();
                Request request = Request.wynncraft(String.format("%s/v3/player/%s/characters/%s/abilities", ClientWynncraftAPIService.API, playerUuid, characterUuid));
                return request.processWynnNode();
            })
            .expire(120L * 1000L);

    /**
     * UUID.fromString throws IllegalArgumentException for a malformed characterUUID, the same type
     * thrown for an API error.
     */
    protected CharacterTree(WynncraftPlayer player, String characterUUID) throws IllegalArgumentException {
        this.uuid = characterUUID;
        JsonNode jsonNode = characterTreeCache.getInstant(Pair.of(player.getUuid(), UUID.fromString(characterUUID)));
        if (jsonNode.hasNonNull("Error"))
            throw new IllegalArgumentException(jsonNode.get("Error").asString());
        // Each element becomes a node; a later node at the same page and coordinate replaces an
        // earlier one.
        for (JsonNode rawTreeNode : jsonNode) {
            TreeNode treeNode = TreeNode.of(rawTreeNode);
            // The page number becomes a string key, for example page 2 becomes "2", to fit the
            // String-keyed pages map.
            String page = "" + treeNode.getPage();
            if (!this.pages.containsKey(page)) this.pages.put(page, new HashMap<>());
            this.pages.get(page).put(treeNode.getCoordinates(), treeNode);
        }
    }

    public static CharacterTree of(WynncraftPlayer player, String characterUUID) throws IllegalArgumentException {
        return new CharacterTree(player, characterUUID);
    }

    public String getUuid() {
        return uuid;
    }
}
