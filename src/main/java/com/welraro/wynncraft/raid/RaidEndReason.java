/*
 * How RaidState ends a raid: a completed or failed title, or a disconnect.
 */
package com.welraro.wynncraft.raid;

public enum RaidEndReason {
    COMPLETED,
    FAILED,
    DISCONNECTED
}
