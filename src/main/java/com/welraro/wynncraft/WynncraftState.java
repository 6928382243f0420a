package com.welraro.wynncraft;

import com.welraro.core.event.EventBus;

/**
 * Base of the game states. Building one registers its event handlers on the bus.
 */
public abstract class WynncraftState {

    protected WynncraftState() {
        EventBus.getInstance().register(this);
    }
}
