/*
 * After method_5413 completes, posts a POST BossBarEvents.SetText with the new name, limited to
 * instances of class_345.
 */
package com.welraro.mixin.client;

import com.welraro.Welraro;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.BossBarEvents;

import net.minecraft.class_1259;
import net.minecraft.class_2561;
import net.minecraft.class_345;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Name changes of client boss bars only; server-side bars share this class.
 */
@Mixin(class_1259.class)
public abstract class BossBarMixin {

    @Inject(method = "method_5413", at = @At("TAIL"))
    private void onSetName(class_2561 name, CallbackInfo ci) {
        // The cast through Object lets the mixin test its own runtime type; bars that are not
        // class_345 post nothing.
        if ((Object) this instanceof class_345) Welraro.postEvent(new BossBarEvents.SetText(name), Phase.POST);
    }
}
