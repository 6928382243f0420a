package com.welraro.event.listeners;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Used to register methods of Event Listeners classes
 */
@Environment(EnvType.CLIENT)
public class ListenerRegistry {
    /**
     * Registers methods of all subclasses that listen to events
     */
    public static void register() {
        ScoreboardEventListener.register();
        ContainerEventsListener.register();
        TitleEventListener.register();
        RaidEventsListener.register();
    }

}
