package com.welraro.mixin.client;

import com.welraro.event.events.OverlayMessageEvent;
import com.welraro.event.events.RenderEvents;
import com.welraro.event.events.TitleEvent;
import com.welraro.feature.communication.functions.WorldPing;
import com.welraro.render.WorldStaticRender;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * This Mixin modifies the {@link class_329} class
 * by invoking {@link TitleEvent} when it receives a title packet
 * by invoking {@link OverlayMessageEvent} when it receives a overlay message packet
 * by invoking {@link RenderEvents.MainHUD} after main hud was rendered
 * by rendering world pings
 */

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public abstract class InGameHudMixin {

    @Inject(method = "setTitle", at = @At("HEAD"))
    private void onSetTitle(class_2561 title, CallbackInfo ci) {
        // A null title is not forwarded, so TitleEvent listeners only ever get non-null text.
        if (title != null) TitleEvent.EVENT.invoker().invoke(title);
    }

    @Inject(method = "setOverlayMessage", at = @At("HEAD"))
    private void onSetOverlayMessage(class_2561 message, boolean tinted, CallbackInfo ci) {
        // Unlike the title path, the message is forwarded with no null check.
        OverlayMessageEvent.EVENT.invoker().invoke(message, tinted);
    }

    /**
     * At TAIL, so MainHUD listeners and pings run after the vanilla main HUD has drawn.
     */
    @Inject(method = "renderMainHud", at = @At("TAIL"))
    public void renderMainHud(class_332 drawContext, class_9779 tickCounter, CallbackInfo ci) {
        RenderEvents.MainHUD.EVENT.invoker().invoke(drawContext, tickCounter);
        // An exception from any ping ends the loop for this frame, and the remaining pings are
        // skipped. It does not reach the HUD render.
        try {
            class_327 textRenderer = class_310.method_1551().field_1772;
            for (class_243 vec : WorldPing.pingList) {
                WorldStaticRender.renderPing(drawContext, textRenderer, vec);
            }
        } catch (Exception e) {

        }
    }

}
