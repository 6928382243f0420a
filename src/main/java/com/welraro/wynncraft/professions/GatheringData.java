package com.welraro.wynncraft.professions;

/**
 * When the player last gathered, in epoch millis; 0 when never. Nothing in the game feeds it yet.
 */
public class GatheringData {

    private long lastActivity;

    public long getLastActivity() {
        return this.lastActivity;
    }
}
