/*
 * Registers listeners on two Fabric world-render hooks. Each wraps the render context in a bus
 * event and posts it in the POST phase, so only handlers declared with phase POST receive them.
 */
package com.welraro.core.event.wrapper;

import com.welraro.core.event.EventBus;
import com.welraro.core.event.Phase;
import com.welraro.core.event.wrapper.events.WorldRenderEvents;

/**
 * Bridges Fabric API callbacks onto the event bus.
 */
public final class EventsWrapper {
    private EventsWrapper() {
    }

    public static void register() {
        net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents.END_MAIN.register(
                context -> EventBus.postEvent(new WorldRenderEvents.EndMain(context), Phase.POST));
        net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents.BEFORE_TRANSLUCENT.register(
                context -> EventBus.postEvent(new WorldRenderEvents.BeforeTranslucent(context), Phase.POST));
    }
}
