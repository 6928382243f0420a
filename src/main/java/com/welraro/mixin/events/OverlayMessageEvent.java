package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import net.minecraft.class_2561;

/**
 * Posted when the HUD is given a new action bar (overlay) message.
 */
public class OverlayMessageEvent extends Event {

    private final class_2561 message;

    public OverlayMessageEvent(class_2561 message) {
        this.message = message;
    }

    public class_2561 getMessage() {
        return this.message;
    }
}
