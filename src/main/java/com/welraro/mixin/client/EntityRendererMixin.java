package com.welraro.mixin.client;

import com.welraro.mixin.events.RenderStateEntities;

import net.minecraft.class_10017;
import net.minecraft.class_1297;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Remembers which entity each render state was built from, for the name tag and text display
 * hooks.
 */
@Mixin(class_897.class)
public abstract class EntityRendererMixin {

    @Inject(method = "*(Lnet/minecraft/class_1297;F)Lnet/minecraft/class_10017;", at = @At("RETURN"))
    private void onCreateRenderState(class_1297 entity, float tickDelta, CallbackInfoReturnable<class_10017> cir) {
        RenderStateEntities.put(cir.getReturnValue(), entity);
    }
}
