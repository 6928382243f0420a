package com.welraro.event.events;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public interface ChatEvent {
    /**
     * Calls every listener in registration order and, unlike most events here, is not gated on
     * WelraroClient.permitted.
     */
    Event<ChatEvent> EVENT = EventFactory.createArrayBacked(ChatEvent.class,
            (listeners) -> (message) -> {
                for (ChatEvent listener : listeners) {
                    listener.invoke(message);
                }
            });

    void invoke(class_2561 message);
}
