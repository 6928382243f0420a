package com.welraro.wynncraft.bomb;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Active bombs per world, keyed by the world's string form. A world with no entry gives an empty
 * set. Nothing in the game feeds it yet.
 */
public class BombState {

    private final ConcurrentHashMap<String, Set<Bomb>> worldBombMap = new ConcurrentHashMap<>() {
        @Override
        public Set<Bomb> get(Object key) {
            return getOrDefault(key, Set.of());
        }
    };

    public Map<String, Set<Bomb>> getWorldBombMap() {
        return this.worldBombMap;
    }
}
