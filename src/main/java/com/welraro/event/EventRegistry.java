/*
 * Starts the client's event wiring in one call: handlers, listeners, invokers and the chat
 * listener, in that order. registerTests adds extra listeners that send a feedback message for
 * each raid event.
 */
package com.welraro.event;

import com.welraro.event.events.RaidEvents;
import com.welraro.event.handlers.HandlerRegistry;
import com.welraro.event.invoker.InvokerRegistry;
import com.welraro.event.listeners.ChatEventListener;
import com.welraro.event.listeners.ListenerRegistry;
import com.welraro.util.general.McUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class EventRegistry {
    public static boolean eventFeedback = false;

    /**
     * Each call registers every listener again, and array-backed Fabric events keep duplicates, so
     * calling this twice makes each listener run twice.
     */
    public static void register() {
        HandlerRegistry.register();
        ListenerRegistry.register();
        InvokerRegistry.register();
        ChatEventListener.register();
    }

    /**
     * Each message is built when the event fires, from the value it passes: End appends
     * reason.getReason() and Identified appends type.getName().
     */
    public static void registerTests() {
        RaidEvents.Start.EVENT.register(() -> McUtils.sendFeedback("Raid Entry"));
        RaidEvents.End.EVENT.register(reason -> McUtils.sendFeedback("Raid End: " + reason.getReason()));
        RaidEvents.Identified.EVENT.register(type -> McUtils.sendFeedback("Raid Identified: " + type.getName()));
        RaidEvents.BuffRoom.ENTRY.register(() -> McUtils.sendFeedback("Buff Room Entry"));
        RaidEvents.BuffRoom.LEAVE.register(() -> McUtils.sendFeedback("Buff Room Leave"));
    }
}
