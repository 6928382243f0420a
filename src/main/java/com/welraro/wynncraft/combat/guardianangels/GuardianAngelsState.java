package com.welraro.wynncraft.combat.guardianangels;

/**
 * Guardian Angels charge. Nothing in the game feeds it yet, so it stays 0.
 */
public class GuardianAngelsState {

    private int guardianAngelsCharge;

    public int getGuardianAngelsCharge() {
        return this.guardianAngelsCharge;
    }
}
