/*
 * Adds one to a counter on each post-phase tick event the handler receives. The field is volatile,
 * so other threads read the latest count.
 */
package com.welraro.service.gametick;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.TickEvent;
import com.welraro.service.Service;

/**
 * Counts client ticks since start.
 */
public class TickCounterService extends Service {

    private volatile long currentTick;

    @EventHandler(phase = Phase.POST, alwaysInvoke = true)
    public void onTick(TickEvent event) {
        currentTick++;
    }

    public long getCurrentTick() {
        return currentTick;
    }
}
