package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import net.minecraft.class_332;

/**
 * Posted after the vanilla main HUD has been drawn.
 */
public class RenderMainHudEvent extends Event {

    private final class_332 context;

    public RenderMainHudEvent(class_332 context) {
        this.context = context;
    }

    public class_332 getContext() {
        return this.context;
    }
}
