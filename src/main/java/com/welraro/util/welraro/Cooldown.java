package com.welraro.util.welraro;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named cooldowns, kept for the session.
 */
public final class Cooldown {
    private static final Map<String, Long> STARTED = new ConcurrentHashMap<>();

    private Cooldown() {
    }

    /**
     * True while the key is still cooling down from its last start. Otherwise the cooldown starts
     * now and false is returned.
     */
    public static boolean isOnCooldown(String key, long cooldownMs) {
        long now = System.currentTimeMillis();
        Long started = STARTED.get(key);
        if (started != null && now - started < cooldownMs) return true;
        STARTED.put(key, now);
        return false;
    }

    /** The time left, e.g. "12.3s"; "0.0s" when the key is not cooling down. */
    public static String getCooldownPhrase(String key, long cooldownMs) {
        Long started = STARTED.get(key);
        long left = started == null ? 0 : Math.max(0, started + cooldownMs - System.currentTimeMillis());
        return String.format("%.1fs", left / 1000.0);
    }
}
