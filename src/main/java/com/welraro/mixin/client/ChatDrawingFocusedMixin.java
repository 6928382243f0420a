/*
 * Same hook as the background variant but for class_338.class_12235, which also holds a class_327,
 * so its ChatEffectedDrawEvent carries a font. A cancelled event returns false from method_75807
 * without running its body; an uncancelled one lets the original draw go ahead.
 */
package com.welraro.mixin.client;

import com.welraro.Welraro;
import com.welraro.mixin.events.ChatEffectedDrawEvent;

import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_5481;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_338.class_12235.class)
public abstract class ChatDrawingFocusedMixin {

    @Shadow
    @Final
    private class_332 field_63876;

    @Shadow
    @Final
    private class_327 field_63877;

    /**
     * Same method name and signature as in the background mixin, so one listener for
     * ChatEffectedDrawEvent covers both kinds of chat line.
     */
    @Inject(method = "method_75807", at = @At("HEAD"), cancellable = true)
    private void welraro$drawEffected(int y, float opacity, class_5481 text, CallbackInfoReturnable<Boolean> cir) {
        ChatEffectedDrawEvent event = new ChatEffectedDrawEvent(this.field_63876, this.field_63877, y, opacity, text);
        Welraro.postEvent(event);
        if (event.isCancelled()) cir.setReturnValue(false);
    }
}
