package com.welraro.wynncraft.combat.summoner;

/**
 * Shaman Summoner hummingbirds. Nothing in the game feeds them yet, so they stay inactive.
 */
public class SummonerState {

    private boolean birdsActive;
    private long birdsRemainingMs;

    public boolean isBirdsActive() {
        return this.birdsActive;
    }

    public long getBirdsRemainingMs() {
        return this.birdsRemainingMs;
    }
}
