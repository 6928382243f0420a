/*
 * Hooks the start of the player name tag submit. When the render state maps to a player entity, it
 * posts a PRE RenderEntityNameTagEvent.Player carrying that state, the pose stack, the collector
 * and the camera state.
 */
package com.welraro.mixin.client;

import com.welraro.Welraro;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.RenderEntityNameTagEvent;
import com.welraro.mixin.events.RenderStateEntities;

import net.minecraft.class_1007;
import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1657;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1007.class)
public abstract class AvatarRendererMixin {

    /**
     * Before the player's name tag is submitted; vanilla then submits whatever label and position
     * the listeners left in the state.
     */
    @Inject(method = "*(Lnet/minecraft/class_10055;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V", at = @At("HEAD"))
    private void onSubmitNameTag(class_10055 state, class_4587 poseStack, class_11659 collector, class_12075 camera, CallbackInfo ci) {
        // The entity is looked up in RenderStateEntities by render state. A state with no entry,
        // or one linked to a non-player entity, posts nothing.
        if (RenderStateEntities.get(state) instanceof class_1657 player) {
            Welraro.postEvent(new RenderEntityNameTagEvent.Player(player, state, poseStack, collector, camera), Phase.PRE);
        }
    }
}
