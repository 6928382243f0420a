/*
 * Replaces the return value of the name tag visibility check for player entities. The new value is
 * whatever is left in a ShouldShowAvatarNameTagEvent, which starts out as vanilla's result.
 */
package com.welraro.mixin.client;

import com.welraro.Welraro;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.ShouldShowAvatarNameTagEvent;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_922.class)
public abstract class LivingEntityRendererMixin {

    /**
     * The name tag check (entity, squared distance). For players, the vanilla answer is posted
     * and the listeners' answer returned.
     */
    @Inject(method = "*(Lnet/minecraft/class_1309;D)Z", at = @At("RETURN"), cancellable = true)
    private void onShouldShowName(class_1309 entity, double distance, CallbackInfoReturnable<Boolean> cir) {
        // Non-player entities keep the vanilla result untouched.
        if (!(entity instanceof class_1657)) return;
        ShouldShowAvatarNameTagEvent event = new ShouldShowAvatarNameTagEvent(entity, cir.getReturnValueZ());
        Welraro.postEvent(event, Phase.PRE);
        // Set even when no listener changed the event, in which case it equals the vanilla value
        // read above.
        cir.setReturnValue(event.isShow());
    }
}
