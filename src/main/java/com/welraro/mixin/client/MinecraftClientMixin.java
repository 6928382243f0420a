/*
 * Posts a TickEvent after every call to method_1574 and a FinishLoadingResourcesEvent after
 * method_53473, both in the POST phase. Because both hooks sit at TAIL, listeners run after the
 * vanilla method body.
 */
package com.welraro.mixin.client;

import com.welraro.Welraro;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.FinishLoadingResourcesEvent;
import com.welraro.mixin.events.TickEvent;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public abstract class MinecraftClientMixin {

    @Inject(method = "method_1574", at = @At("TAIL"))
    private void onTick(CallbackInfo ci) {
        Welraro.postEvent(new TickEvent(), Phase.POST);
    }

    /**
     * The first resource load is done; the game calls this once.
     */
    @Inject(method = "method_53473", at = @At("TAIL"))
    private void onFinishedLoading(CallbackInfo ci) {
        Welraro.postEvent(new FinishLoadingResourcesEvent(), Phase.POST);
    }
}
