package com.welraro.wynncraft.combat.acolyte;

/**
 * Shaman Acolyte timers (Eldritch Call with its transfusion stacks, FT, Aura, Blood Sorrow) and
 * blood pool. The blood pool is read from its boss bar; where the game shows the timers (and the
 * base Aura and Blood Sorrow durations the settings adjust) is not known, so every timer stays
 * inactive and the Aura and Blood Sorrow settings are only kept.
 */
public class AcolyteState {

    public final BloodPool bloodPool = new BloodPool();

    private boolean ecActive;
    private int ecTimerSeconds;
    private int transfusionStacks;
    private boolean ftActive;
    private long ftRemainingMs;
    private int ftHitsRemaining;
    private boolean auraActive;
    private long auraRemainingMs;
    private boolean bsActive;
    private long bsRemainingMs;

    private boolean shockingAura;
    private int auraReductionMs;
    private boolean rebound;
    private boolean repulse;
    private int bsExtraMs;

    public boolean isEcActive() {
        return this.ecActive;
    }

    public int getEcTimerSeconds() {
        return this.ecTimerSeconds;
    }

    public int getTransfusionStacks() {
        return this.transfusionStacks;
    }

    public boolean isFtActive() {
        return this.ftActive;
    }

    public long getFtRemainingMs() {
        return this.ftRemainingMs;
    }

    public int getFtHitsRemaining() {
        return this.ftHitsRemaining;
    }

    public boolean isAuraActive() {
        return this.auraActive;
    }

    public long getAuraRemainingMs() {
        return this.auraRemainingMs;
    }

    public boolean isBsActive() {
        return this.bsActive;
    }

    public long getBsRemainingMs() {
        return this.bsRemainingMs;
    }

    public int getBsRemainingSeconds() {
        return (int) (this.bsRemainingMs / 1000);
    }

    public void setAuraConfig(boolean shockingAura, int auraReductionMs, boolean rebound, boolean repulse) {
        this.shockingAura = shockingAura;
        this.auraReductionMs = auraReductionMs;
        this.rebound = rebound;
        this.repulse = repulse;
    }

    public void setBsConfig(int bsExtraMs) {
        this.bsExtraMs = bsExtraMs;
    }
}
