/*
 * Lists the four Trickster abilities with the display names used to look up their status effects.
 */
package com.welraro.wynncraft.combat.trickster;

public enum TricksterAbility {
    VANISH("Vanish"),
    MIRROR_IMAGE("Mirror Image"),
    BAMBOOZLE("Bamboozle"),
    SHADOW_PROJECTION("Shadow Projection");

    private final String displayName;

    TricksterAbility(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return this.displayName;
    }
}
