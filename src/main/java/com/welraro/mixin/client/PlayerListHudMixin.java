package com.welraro.mixin.client;

import com.welraro.Welraro;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.S2CPacketEvents;

import net.minecraft.class_2561;
import net.minecraft.class_355;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The tab-list footer packet ends in this setter, on the client thread. An empty footer arrives
 * as null and is posted as empty text.
 */
@Mixin(class_355.class)
public abstract class PlayerListHudMixin {

    @Inject(method = "method_1924", at = @At("TAIL"))
    private void onSetFooter(class_2561 footer, CallbackInfo ci) {
        Welraro.postEvent(new S2CPacketEvents.TabListFooter(footer != null ? footer : class_2561.method_43473()), Phase.POST);
    }
}
