package com.welraro.wynncraft.abilitytree.aspect;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Information about an equipped aspect.
 */
public final class AspectInfoField {

    private AspectInfoField() {
    }

    public static class Data {
        /**
         * The aspect's tier, starting at 1.
         */
        public final AtomicInteger tier;

        public Data(int tier) {
            this.tier = new AtomicInteger(tier);
        }
    }
}
