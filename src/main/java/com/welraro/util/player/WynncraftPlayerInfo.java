package com.welraro.util.player;

import com.welraro.util.general.GeneralUtils;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;
import tools.jackson.databind.JsonNode;

/**
 * A player's entry in the game server's player API (full result).
 */
public class WynncraftPlayerInfo {
    private final JsonNode node;

    WynncraftPlayerInfo(JsonNode node) {
        this.node = node;
    }

    /** The UUID of the character the player is on, or null. */
    @Nullable
    public String getActiveCharacter() {
        return text(node, "activeCharacter");
    }

    /** The last join as an ISO date-time, or null. */
    @Nullable
    public String getLastJoin() {
        return text(node, "lastJoin");
    }

    /** Null when the player has no character with this UUID. */
    @Nullable
    public CharacterData getCharacterData(String characterUuid) {
        JsonNode characters = node.get("characters");
        return characters == null || !characters.hasNonNull(characterUuid) ? null : new CharacterData(characters.get(characterUuid));
    }

    @Nullable
    private static String text(JsonNode node, String field) {
        return node.hasNonNull(field) ? node.get(field).asString() : null;
    }

    public static class CharacterData {
        private final JsonNode node;

        CharacterData(JsonNode node) {
            this.node = node;
        }

        /** The class, e.g. "MAGE". */
        public String getType() {
            String type = text(node, "type");
            return type == null ? "" : type;
        }

        /** The nickname, else the capitalized class, with the level: "Mage (Lv. 106)". */
        public class_2561 getCharacterDisplayName() {
            String nickname = text(node, "nickname");
            String name = nickname != null ? nickname : GeneralUtils.capitalize(getType());
            return class_2561.method_43470(node.hasNonNull("level") ? name + " (Lv. " + node.get("level").asInt() + ")" : name);
        }
    }
}
