/*
 * Pairs a spell name with its cost; toString renders "[name]: cost Mana Cost".
 */
package com.welraro.wynncraft.spell;

import org.jetbrains.annotations.NotNull;

public record SpellData(
        String spell,
        int cost
) {
    @Override
    @NotNull
    public String toString() {
        return String.format("[%s]: %s Mana Cost", this.spell, this.cost);
    }
}
