package com.welraro.wynncraft.combat.shadestepper;

/**
 * Nightcloak knives held. Nothing in the game feeds the count yet, so it stays 0.
 */
public class NightcloakKnives {

    private int count;

    public int getCount() {
        return this.count;
    }
}
