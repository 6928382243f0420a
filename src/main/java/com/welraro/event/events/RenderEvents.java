package com.welraro.event.events;

import com.welraro.WelraroClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_332;
import net.minecraft.class_9779;

@Environment(EnvType.CLIENT)
public class RenderEvents {

    @Environment(EnvType.CLIENT)
    public interface MainHUD {
        /**
         * Listeners share one draw context and run in registration order, so later ones draw after
         * earlier ones. Skipped unless WelraroClient.permitted is true.
         */
        Event<MainHUD> EVENT = EventFactory.createArrayBacked(MainHUD.class,
                (listeners) -> (context, tickCounter) -> {
                    if (WelraroClient.permitted) {
                        for (MainHUD listener : listeners) {
                            listener.invoke(context, tickCounter);
                        }
                    }});

        void invoke(class_332 context, class_9779 tickCounter);
    }
}
