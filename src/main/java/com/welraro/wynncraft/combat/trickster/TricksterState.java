package com.welraro.wynncraft.combat.trickster;

import com.welraro.util.math.BoundedValue;

import java.util.Map;

/**
 * Assassin Trickster clones and cooldowns. Nothing in the game feeds them yet, so the snapshot
 * shows no activity, no clones and no cooldowns.
 */
public class TricksterState {

    public TricksterStatusSnapshot snapshot() {
        return new TricksterStatusSnapshot(0, new BoundedValue(0, 0), Map.of());
    }
}
