/*
 * Lets listeners suppress a chat line drawn by class_338.class_12333: method_75807 posts a
 * ChatEffectedDrawEvent with the shadowed graphics context and a null font, and a cancelled event
 * makes the method return false before its body runs.
 */
package com.welraro.mixin.client;

import com.welraro.Welraro;
import com.welraro.mixin.events.ChatEffectedDrawEvent;

import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_5481;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_338.class_12333.class)
public abstract class ChatDrawingBackgroundMixin {

    @Shadow
    @Final
    private class_332 field_64427;

    @Inject(method = "method_75807", at = @At("HEAD"), cancellable = true)
    private void welraro$drawEffected(int y, float opacity, class_5481 text, CallbackInfoReturnable<Boolean> cir) {
        // Font is null because this mixin shadows no font field; listeners must handle a null
        // getFont.
        ChatEffectedDrawEvent event = new ChatEffectedDrawEvent(this.field_64427, null, y, opacity, text);
        Welraro.postEvent(event);
        if (event.isCancelled()) cir.setReturnValue(false);
    }
}
