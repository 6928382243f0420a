package com.welraro.event.events;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_10055;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

@Environment(EnvType.CLIENT)
public class EntityRenderEvents {

    @Environment(EnvType.CLIENT)
    public interface Player {
        /**
         * All listeners share one matrix stack, so a listener that pushes must pop before
         * returning. There is no WelraroClient.permitted check here.
         */
        Event<Player> PLAYER = EventFactory.createArrayBacked(Player.class,
                (listeners) -> (state, matrices, vertexConsumers, light) -> {
                    for (Player listener : listeners) {
                        listener.invoke(state, matrices, vertexConsumers, light);
                    }});

        void invoke(class_10055 state, class_4587 matrices, class_4597 vertexConsumers, int light);
    }
}
