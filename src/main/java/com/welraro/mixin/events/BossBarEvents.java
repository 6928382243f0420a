package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import net.minecraft.class_2561;

/**
 * Holder for the boss bar events.
 */
public final class BossBarEvents {

    private BossBarEvents() {
    }

    /**
     * Posted when a client boss bar is created with, or changed to, a text.
     */
    public static class SetText extends Event {

        private final class_2561 text;

        public SetText(class_2561 text) {
            this.text = text;
        }

        public class_2561 getText() {
            return this.text;
        }
    }
}
