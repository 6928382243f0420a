package com.welraro.mixin.client;

import com.welraro.Welraro;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.EditBoxApplyFormatEvent;

import net.minecraft.class_342;
import net.minecraft.class_5481;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_342.class)
public abstract class TextFieldWidgetMixin {

    /**
     * The edit box's text formatting, selected by its (String, int) -> ordered text shape. A
     * return value set by a PRE listener is drawn instead.
     */
    @Inject(method = "*(Ljava/lang/String;I)Lnet/minecraft/class_5481;", at = @At("HEAD"), cancellable = true)
    private void onApplyFormat(String string, int firstCharacterIndex, CallbackInfoReturnable<class_5481> cir) {
        EditBoxApplyFormatEvent event = new EditBoxApplyFormatEvent(string);
        Welraro.postEvent(event, Phase.PRE);
        if (event.getReturnValue() != null) cir.setReturnValue(event.getReturnValue());
    }
}
