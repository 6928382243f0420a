package com.welraro.wynncraft.raid;

import com.welraro.wynncraft.emerald.EmeraldCurrency;

/**
 * The rewards taken at the end of a raid.
 */
public class RaidRewards {

    private final EmeraldCurrency emeralds;

    public RaidRewards(EmeraldCurrency emeralds) {
        this.emeralds = emeralds;
    }

    public EmeraldCurrency getEmeralds() {
        return this.emeralds;
    }

    @Override
    public String toString() {
        return "RaidRewards{emeralds=" + emeralds + '}';
    }
}
