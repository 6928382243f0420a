/*
 * Declares the overlay message event, which passes a text message and a tinted flag to its
 * listeners.
 */
package com.welraro.event.events;

import com.welraro.WelraroClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public interface OverlayMessageEvent {
    /**
     * Overlay messages reach listeners only while WelraroClient.permitted is true. Messages
     * arriving otherwise are discarded, not replayed.
     */
    Event<OverlayMessageEvent> EVENT = EventFactory.createArrayBacked(OverlayMessageEvent.class,
            (listeners) -> (message, tinted) -> {
                // Each listener gets the same message and tinted value in registration order. No
                // result comes back to the caller.
                if (WelraroClient.permitted) {
                    for (OverlayMessageEvent listener : listeners) {
                        listener.invoke(message, tinted);
                    }
                }
            });

    void invoke(class_2561 message, boolean tinted);
}
