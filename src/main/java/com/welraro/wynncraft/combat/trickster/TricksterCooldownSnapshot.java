package com.welraro.wynncraft.combat.trickster;

/**
 * One ability's cooldown at snapshot time.
 */
public record TricksterCooldownSnapshot(TricksterAbility ability, boolean available, int remainingSeconds) {
}
