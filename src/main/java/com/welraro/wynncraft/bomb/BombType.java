package com.welraro.wynncraft.bomb;

import java.time.Duration;

/**
 * The profession bombs, with how long one lasts on its world.
 */
public enum BombType {
    SPEED(Duration.ofMinutes(10)),
    PROFXP(Duration.ofMinutes(20));

    private final Duration duration;

    BombType(Duration duration) {
        this.duration = duration;
    }

    public Duration getDuration() {
        return this.duration;
    }
}
