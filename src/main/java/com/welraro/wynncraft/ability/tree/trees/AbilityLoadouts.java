/*
 * Keeps a shared queue of up to 25 ability trees, most recent last: adding moves an existing entry
 * to the back and drops the oldest when full.
 */
package com.welraro.wynncraft.ability.tree.trees;

import java.util.ArrayDeque;
import java.util.Queue;

public final class AbilityLoadouts {
    private static final Queue<AbilityTree> recents = new ArrayDeque<>();
    private static final int MAX_RECENT = 25;

    private AbilityLoadouts() {}

    public static void addToRecents(AbilityTree loadout) {
        synchronized (recents) {
            recents.remove(loadout);
            if (recents.size() >= MAX_RECENT) recents.poll();
            recents.add(loadout);
        }
    }

    public static void removeFromRecents(AbilityTree loadout) {
        synchronized (recents) {
            recents.remove(loadout);
        }
    }

    /**
     * Returns the live queue rather than a copy; the two mutators lock on this same object.
     */
    public static Queue<AbilityTree> getRecents() {
        return recents;
    }
}
