package com.welraro.wynncraft.combat.lightbender;

/**
 * Mage Light Bender state. Nothing in the game feeds it yet.
 */
public class LightBenderState {

    public final LightBenderOrbBar orbBar = new LightBenderOrbBar();

    private int sunflareThreshold;

    public int getSunflareThreshold() {
        return this.sunflareThreshold;
    }
}
