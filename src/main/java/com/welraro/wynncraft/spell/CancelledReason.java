/*
 * Reasons a spell cast is cancelled; the only constant is NO_MANA.
 */
package com.welraro.wynncraft.spell;

public enum CancelledReason {
    NO_MANA;
}
