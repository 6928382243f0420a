package com.welraro.wynncraft.combat.trickster;

import com.welraro.util.math.BoundedValue;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Trickster state at one moment. lastRelevantTime is epoch millis of the last activity, 0 when
 * none.
 */
public record TricksterStatusSnapshot(long lastRelevantTime, BoundedValue clones,
                                      Map<TricksterAbility, TricksterCooldownSnapshot> cooldowns) {

    @Nullable
    public TricksterCooldownSnapshot cooldown(TricksterAbility ability) {
        return this.cooldowns.get(ability);
    }
}
