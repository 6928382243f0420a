package com.welraro.mixin.client;

import com.welraro.Welraro;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.BossBarEvents;

import net.minecraft.class_1259;
import net.minecraft.class_345;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A new client boss bar gets its first name through its constructor, not the setter.
 */
@Mixin(class_345.class)
public abstract class ClientBossBarMixin {

    @Inject(method = "<init>", at = @At("TAIL"))
    private void onInit(CallbackInfo ci) {
        Welraro.postEvent(new BossBarEvents.SetText(((class_1259) (Object) this).method_5414()), Phase.POST);
    }
}
