/*
 * Gives each Fabric world-render hook its own event class, with the render context held by a
 * shared private base.
 */
package com.welraro.core.event.wrapper.events;

import com.welraro.core.event.Event;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;

/**
 * Fabric API world render callbacks as bus events, posted at POST by EventsWrapper.
 */
public final class WorldRenderEvents {
    private WorldRenderEvents() {
    }

    /**
     * Private and abstract, so handlers must name EndMain or BeforeTranslucent. Neither overrides
     * alwaysFire, so these events reach handlers only while on the server, unless alwaysInvoke is
     * set.
     */
    private abstract static class ContextEvent extends Event {
        private final WorldRenderContext context;

        private ContextEvent(WorldRenderContext context) {
            this.context = context;
        }

        public WorldRenderContext getContext() {
            return this.context;
        }
    }

    public static class EndMain extends ContextEvent {
        public EndMain(WorldRenderContext context) {
            super(context);
        }
    }

    public static class BeforeTranslucent extends ContextEvent {
        public BeforeTranslucent(WorldRenderContext context) {
            super(context);
        }
    }
}
