package com.welraro.util.math;

/**
 * A count with an upper bound, e.g. 3 of 6 clones. A negative max means no bound is known.
 */
public record BoundedValue(int value, int max) {

    public boolean isUnbounded() {
        return max < 0;
    }

    /** The free room up to the bound, never below 0; 0 when unbounded. */
    public int remaining() {
        return isUnbounded() ? 0 : Math.max(0, max - value);
    }

    /** "3/6", or just "3" when unbounded. */
    @Override
    public String toString() {
        return isUnbounded() ? String.valueOf(value) : value + "/" + max;
    }
}
