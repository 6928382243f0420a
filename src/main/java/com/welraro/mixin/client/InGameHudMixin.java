package com.welraro.mixin.client;

import com.welraro.Welraro;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.OverlayMessageEvent;
import com.welraro.mixin.events.RenderMainHudEvent;
import com.welraro.mixin.events.TitleEvent;

import net.minecraft.class_2561;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * This Mixin modifies the {@link class_329} class
 * by posting {@link TitleEvent} when it receives a title
 * by posting {@link OverlayMessageEvent} when it receives an overlay message
 * by posting {@link RenderMainHudEvent} after the main hud was rendered
 */
@Mixin(class_329.class)
public abstract class InGameHudMixin {

    @Inject(method = "method_34004", at = @At("HEAD"))
    private void onSetTitle(class_2561 title, CallbackInfo ci) {
        // A null title is not forwarded, so TitleEvent listeners only ever get non-null text.
        if (title != null) Welraro.postEvent(new TitleEvent(title));
    }

    @Inject(method = "method_1758", at = @At("HEAD"))
    private void onSetOverlayMessage(class_2561 message, boolean tinted, CallbackInfo ci) {
        Welraro.postEvent(new OverlayMessageEvent(message));
    }

    /**
     * At TAIL, so listeners run after the vanilla main HUD has drawn.
     */
    @Inject(method = "method_55805", at = @At("TAIL"))
    public void renderMainHud(class_332 drawContext, class_9779 tickCounter, CallbackInfo ci) {
        Welraro.postEvent(new RenderMainHudEvent(drawContext), Phase.POST);
    }

}
