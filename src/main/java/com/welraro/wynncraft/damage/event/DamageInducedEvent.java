/*
 * Carries the player's dealt damage to handlers; the given MutableDamage reference is stored as
 * is, so handlers share it.
 */
package com.welraro.wynncraft.damage.event;

import com.welraro.core.event.Event;
import com.welraro.wynncraft.damage.MutableDamage;

/**
 * Damage dealt by the player.
 */
public class DamageInducedEvent extends Event {

    private final MutableDamage damage;

    public DamageInducedEvent(MutableDamage damage) {
        this.damage = damage;
    }

    public MutableDamage getDamage() {
        return this.damage;
    }
}
