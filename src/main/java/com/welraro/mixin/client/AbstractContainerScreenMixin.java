/*
 * Hooks the screen class class_465 so that its lifecycle and drawing methods post events from
 * ContainerEvents: Init around method_25426, Close at the start of method_25432, DrawSlot around
 * method_2385, DrawSlots at the start of method_64508, Render around method_25394 and
 * RenderContents around method_71085. Around means one event at HEAD with Phase.PRE and a second,
 * newly built event at TAIL with Phase.POST, so listeners cannot pass state from PRE to POST
 * through the event object. Only the tooltip hook reads its event back after posting and acts on
 * it.
 */
package com.welraro.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.welraro.Welraro;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.ContainerEvents;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_5632;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Abstract and extending class_437 to mirror the target's hierarchy; the (Object) this casts below
 * turn the mixin's this into the class_465 it is merged into.
 */
@Mixin(class_465.class)
public abstract class AbstractContainerScreenMixin extends class_437 {

    //#region constructor
    private AbstractContainerScreenMixin(class_2561 title) {
        super(title);
    }
    //#endregion

    @Inject(method = "method_25426", at = @At("HEAD"))
    private void onInitPre(CallbackInfo ci) {
        Welraro.postEvent(new ContainerEvents.Init((class_465<?>) (Object) this), Phase.PRE);
    }

    /**
     * TAIL fires only before the last return of method_25426, so an early return there would skip
     * the POST event.
     */
    @Inject(method = "method_25426", at = @At("TAIL"))
    private void onInitPost(CallbackInfo ci) {
        Welraro.postEvent(new ContainerEvents.Init((class_465<?>) (Object) this), Phase.POST);
    }

    @Inject(method = "method_25432", at = @At("HEAD"))
    private void onRemoved(CallbackInfo ci) {
        Welraro.postEvent(new ContainerEvents.Close((class_465<?>) (Object) this));
    }

    @Inject(method = "method_2385", at = @At("HEAD"))
    private void drawSlotPre(class_332 guiGraphics, class_1735 slot, int mouseX, int mouseY, CallbackInfo ci) {
        // Posts through EventBus directly, not through Welraro.postEvent as the other hooks do.
        EventBus.postEvent(new ContainerEvents.DrawSlot((class_465<?>) (Object) this, guiGraphics, slot), Phase.PRE);
    }

    @Inject(method = "method_2385", at = @At("TAIL"))
    private void drawSlotPost(class_332 guiGraphics, class_1735 slot, int mouseX, int mouseY, CallbackInfo ci) {
        EventBus.postEvent(new ContainerEvents.DrawSlot((class_465<?>) (Object) this, guiGraphics, slot), Phase.POST);
    }

    /**
     * Posted with no Phase argument and only at HEAD, so unlike the paired hooks it has no POST
     * counterpart.
     */
    @Inject(method = "method_64508", at = @At("HEAD"))
    private void drawSlots(class_332 guiGraphics, int mouseX, int mouseY, CallbackInfo ci) {
        Welraro.postEvent(new ContainerEvents.DrawSlots((class_465<?>) (Object) this, guiGraphics));
    }

    @Inject(method = "method_25394", at = @At("HEAD"))
    private void renderHead(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        Welraro.postEvent(new ContainerEvents.Render((class_465<?>) (Object) this, context, mouseX, mouseY, delta), Phase.PRE);
    }

    @Inject(method = "method_71085", at = @At("HEAD"))
    private void renderContentsHead(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        Welraro.postEvent(new ContainerEvents.RenderContents((class_465<?>) (Object) this, context, mouseX, mouseY, delta), Phase.PRE);
    }

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void renderTail(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        Welraro.postEvent(new ContainerEvents.Render((class_465<?>) (Object) this, context, mouseX, mouseY, delta), Phase.POST);
    }

    @Inject(method = "method_71085", at = @At("TAIL"))
    private void renderTailContents(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        Welraro.postEvent(new ContainerEvents.RenderContents((class_465<?>) (Object) this, context, mouseX, mouseY, delta), Phase.POST);
    }

    /**
     * Wraps the hovered item's tooltip draw. A cancelled PRE draws nothing; otherwise the PRE
     * listeners' text is drawn.
     */
    @WrapOperation(method = "method_2380", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_332;*(Lnet/minecraft/class_327;Ljava/util/List;Ljava/util/Optional;IILnet/minecraft/class_2960;)V"))
    private void drawItemTooltip(class_332 context, class_327 textRenderer, List<class_2561> text, Optional<class_5632> data, int x, int y,
                                 class_2960 texture, Operation<Void> original, @Local class_1799 item) {
        // @Local captures the class_1799 local of method_2380 at the call site; the event also
        // holds the original text list, which listeners may replace through setText.
        ContainerEvents.DrawItemTooltip event = new ContainerEvents.DrawItemTooltip((class_465<?>) (Object) this, context, textRenderer, text, data, x, y, texture, item);
        Welraro.postEvent(event, Phase.PRE);
        // No POST phase is ever posted for tooltips, so listeners only see PRE.
        if (event.isCancelled()) return;
        // Only the text can differ from what method_2380 passed in; data, position and texture go
        // through unchanged, so a listener that sets a two-line list makes the draw show those two
        // lines.
        original.call(context, textRenderer, event.getText(), data, x, y, texture);
    }

}
