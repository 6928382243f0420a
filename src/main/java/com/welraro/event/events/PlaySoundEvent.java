package com.welraro.event.events;

import com.welraro.WelraroClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1113;

@Environment(EnvType.CLIENT)
public interface PlaySoundEvent {
    /**
     * The invoker returns nothing, so no listener result reaches the caller. Skipped entirely
     * unless WelraroClient.permitted is true.
     */
    Event<PlaySoundEvent> PLAY = EventFactory.createArrayBacked(PlaySoundEvent.class, (listeners) -> (sound) -> {
        if (WelraroClient.permitted) {
            for (PlaySoundEvent listener : listeners) {
                listener.invoke(sound);
            }
        }
    });

    void invoke(class_1113 sound);
}
