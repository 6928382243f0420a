package com.welraro.event.events;

import com.welraro.WelraroClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1799;

@Environment(EnvType.CLIENT)
public interface ItemUpdateEvent {
    /**
     * While WelraroClient.permitted is false, the event is dropped entirely. Listeners are not
     * queued or called later.
     */
    Event<ItemUpdateEvent> SELECTED_SLOT = EventFactory.createArrayBacked(ItemUpdateEvent.class,
            (listeners) -> (stack) -> {
                if (WelraroClient.permitted) {
                    for (ItemUpdateEvent listener : listeners) {
                        listener.invoke(stack);
                    }
                }
            });

    void invoke(class_1799 stack);
}
