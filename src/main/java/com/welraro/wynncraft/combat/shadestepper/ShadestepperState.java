/*
 * Groups Shadestepper trackers; the knife counter is one public final field.
 */
package com.welraro.wynncraft.combat.shadestepper;

/**
 * Assassin Shadestepper state.
 */
public class ShadestepperState {

    public final NightcloakKnives nightcloakKnives = new NightcloakKnives();
}
