package com.welraro.wynncraft.raid;

import java.time.Duration;

import org.jetbrains.annotations.Nullable;

/**
 * What the end-of-raid message says: whether the raid failed and, when given, how long it took.
 */
public class RaidEndData {

    private final boolean fail;
    @Nullable
    private final Duration duration;

    public RaidEndData(boolean fail, @Nullable Duration duration) {
        this.fail = fail;
        this.duration = duration;
    }

    public boolean isFail() {
        return this.fail;
    }

    @Nullable
    public Duration getDuration() {
        return this.duration;
    }

    @Override
    public String toString() {
        return "RaidEndData{fail=" + fail + ", duration=" + duration + '}';
    }
}
