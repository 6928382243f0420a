/*
 * Brackets method_73014 of class_11689 with a PRE and a POST NameTagFeatureRenderEvent, both
 * wrapping the buffer source the method received, so listeners can reach that buffer before and
 * after the method's own work.
 */
package com.welraro.mixin.client;

import com.welraro.Welraro;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.NameTagFeatureRenderEvent;

import net.minecraft.class_11689;
import net.minecraft.class_11788;
import net.minecraft.class_327;
import net.minecraft.class_4597;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_11689.class)
public class NameTagFeatureRendererMixin {

    @Inject(method = "method_73014", at = @At("HEAD"))
    private void welraro$pre(class_11788 nodeCollection, class_4597.class_4598 bufferSource, class_327 font, CallbackInfo ci) {
        Welraro.postEvent(new NameTagFeatureRenderEvent(bufferSource), Phase.PRE);
    }

    /**
     * RETURN rather than TAIL, so POST is posted before every return in method_73014, early ones
     * included.
     */
    @Inject(method = "method_73014", at = @At("RETURN"))
    private void welraro$post(class_11788 nodeCollection, class_4597.class_4598 bufferSource, class_327 font, CallbackInfo ci) {
        Welraro.postEvent(new NameTagFeatureRenderEvent(bufferSource), Phase.POST);
    }
}
