package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import net.minecraft.class_2561;

/**
 * Posted when the HUD is given a new (non-null) title.
 */
public class TitleEvent extends Event {

    private final class_2561 title;

    public TitleEvent(class_2561 title) {
        this.title = title;
    }

    public class_2561 getTitle() {
        return this.title;
    }
}
