/*
 * Declares two client-side Fabric events: one fired when a container opens, carrying a triple of
 * values, and one fired when it closes. Each event's combined invoker first checks
 * WelraroClient.permitted and returns without calling anyone while it is false. Otherwise it calls
 * every registered listener in registration order.
 */
package com.welraro.event.events;

import com.welraro.WelraroClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_2561;

import org.apache.commons.lang3.tuple.Triple;

@Environment(EnvType.CLIENT)
public class ContainerEvents {
    /**
     *  Open container
     */
    @Environment(EnvType.CLIENT)
    public interface Open {
        Event<Open> EVENT = EventFactory.createArrayBacked(Open.class,
                (listeners) -> (t) -> {
                    // The flag is read on every fire rather than at registration, so listeners
                    // added while not permitted stay registered and start receiving calls once it
                    // becomes true.
                    if (!WelraroClient.permitted) {
                        return;
                    }
                    for (Open listener : listeners) {
                        listener.invoke(t);
                    }
                });
        void invoke(Triple<class_1707, class_1661, class_2561> t);
    }

    @Environment(EnvType.CLIENT)
    public interface Close {
        Event<Close> EVENT = EventFactory.createArrayBacked(Close.class,
                (listeners) -> () -> {
                    if (!WelraroClient.permitted) {
                        return;
                    }
                    for (Close listener : listeners) {
                        listener.invoke();
                    }
                });
        void invoke();
    }
}
