/*
 * Wraps each submit call inside method_49056. For render states linked to a class_8113.class_8123
 * entity, it posts a PRE TextDisplaySubmitTextEvent with the call's arguments and the cached-info
 * local. It skips the call when a listener cancels.
 */
package com.welraro.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.welraro.Welraro;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.RenderStateEntities;
import com.welraro.mixin.events.TextDisplaySubmitTextEvent;

import net.minecraft.class_10071;
import net.minecraft.class_11785;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_5481;
import net.minecraft.class_8113;
import net.minecraft.class_8138;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_8138.class_8141.class)
public abstract class TextDisplayRendererMixin {

    /**
     * Each text line's submit. A cancelled PRE skips it.
     */
    @WrapOperation(method = "method_49056", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_11785;method_73478(Lnet/minecraft/class_4587;FFLnet/minecraft/class_5481;ZLnet/minecraft/class_327$class_6415;IIII)V"))
    private void onSubmitText(class_11785 collector, class_4587 pose, float x, float y, class_5481 text, boolean shadow,
                              class_327.class_6415 mode, int light, int color, int background, int outline, Operation<Void> original,
                              @Local(argsOnly = true) class_10071 state, @Local class_8113.class_8123.class_8125 cachedInfo) {
        // States with no entry in RenderStateEntities, or linked to another entity type, skip the
        // event and always submit.
        if (RenderStateEntities.get(state) instanceof class_8113.class_8123 entity) {
            // x, y and the text are not put in the event, so listeners see the style and lighting
            // arguments but not the line's position or content.
            TextDisplaySubmitTextEvent event = new TextDisplaySubmitTextEvent(entity, state, cachedInfo, collector, pose, mode,
                    shadow, light, color, background, outline);
            Welraro.postEvent(event, Phase.PRE);
            if (event.isCancelled()) return;
        }
        // Arguments are forwarded unchanged; the event has no setters, so listeners can only
        // cancel the call, not alter it.
        original.call(collector, pose, x, y, text, shadow, mode, light, color, background, outline);
    }
}
