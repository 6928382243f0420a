package com.welraro.util.text;

import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.Overlay;

import java.time.Duration;
import java.util.Optional;

public final class OverlayHelper {
    private OverlayHelper() {
    }

    /**
     * Shows the block on the overlay for the given time: the overlay's display function is replaced
     * by one that gives the block until then and nothing after.
     */
    public static void registerOverlay(TextBlock block, OverlayConfig config, Duration duration) {
        long until = System.currentTimeMillis() + duration.toMillis();
        config.setDisplayFunction(c -> System.currentTimeMillis() < until ? Optional.<Overlay>of(block) : Optional.empty());
    }
}
