/*
 * Holds one player's name, UUID, a class_1657 target and a Wynntils flag as plain mutable fields
 * with getters and setters and no validation. The name, UUID and target start as null until a
 * setter is called, and the flag starts false. PlayerState.init creates a fresh instance each time
 * it runs.
 */
package com.welraro.util.player.status;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;

@Environment(EnvType.CLIENT)
public class GeneralPlayerState {
    private String playerName;
    private String playerUuid;
    private class_1657 targetPlayer;
    private boolean usingWynntils = false;

    public String getPlayerName() {
        return playerName;
    }

    public String getPlayerUuid() {
        return playerUuid;
    }

    public class_1657 getTargetPlayer() {
        return targetPlayer;
    }

    public boolean isUsingWynntils() {
        return usingWynntils;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setPlayerUuid(String playerUuid) {
        this.playerUuid = playerUuid;
    }

    public void setTargetPlayer(class_1657 targetPlayer) {
        this.targetPlayer = targetPlayer;
    }

    public void setUsingWynntils(boolean usingWynntils) {
        this.usingWynntils = usingWynntils;
    }
}
