package com.welraro.core.persistent.manager.statistic;

import java.time.Duration;

/**
 * How far back statistics trends reach.
 */
public enum Period {
    SEVEN_DAYS("Last 7 Days", Duration.ofDays(7)),
    THIRTY_DAYS("Last 30 Days", Duration.ofDays(30)),
    ALL_TIME("All Time", null);

    private final String displayName;
    private final Duration length;

    Period(String displayName, Duration length) {
        this.displayName = displayName;
        this.length = length;
    }

    /**
     * Epoch millis of the earliest moment inside this period.
     */
    public long start(long now) {
        return this.length == null ? Long.MIN_VALUE : now - this.length.toMillis();
    }

    @Override
    public String toString() {
        return this.displayName;
    }
}
