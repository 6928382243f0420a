package com.welraro.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.welraro.Welraro;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.S2CPacketEvents;

import net.minecraft.class_1297;
import net.minecraft.class_2535;
import net.minecraft.class_2561;
import net.minecraft.class_2649;
import net.minecraft.class_2653;
import net.minecraft.class_2739;
import net.minecraft.class_2767;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_7594;
import net.minecraft.class_8673;
import net.minecraft.class_8675;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Posts the S2CPacketEvents. Handlers are selected by their packet parameter. Every hook sits
 * after the handler has moved to the client thread (TAIL, or a call made only there), so events
 * are posted once, on the client thread.
 */
@Mixin(value = class_634.class, priority = 2000)
public abstract class ClientPlayNetworkHandlerMixin extends class_8673 {

    public ClientPlayNetworkHandlerMixin(class_310 client, class_2535 connection, class_8675 connectionState) {
        super(client, connection, connectionState);
    }

    /**
     * Wraps the hand-over of a game message to the message handler. Action bar messages pass
     * through untouched. A cancelled PRE drops the message; otherwise the PRE text is shown.
     */
    @WrapOperation(method = "*(Lnet/minecraft/class_7439;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_7594;*(Lnet/minecraft/class_2561;Z)V"))
    private void onGameMessage(class_7594 handler, class_2561 text, boolean overlay, Operation<Void> original) {
        if (overlay) {
            original.call(handler, text, overlay);
            return;
        }
        S2CPacketEvents.ChatMsg pre = new S2CPacketEvents.ChatMsg(text);
        Welraro.postEvent(pre, Phase.PRE);
        if (pre.isCancelled()) return;
        original.call(handler, pre.getText(), overlay);
        Welraro.postEvent(new S2CPacketEvents.ChatMsg(pre.getText()), Phase.POST);
    }

    @Inject(method = "*(Lnet/minecraft/class_2767;)V", at = @At("TAIL"))
    private void onPlaySound(class_2767 packet, CallbackInfo ci) {
        Welraro.postEvent(new S2CPacketEvents.PlaySound(packet.method_11894(), packet.method_11890(), packet.method_11893()), Phase.POST);
    }

    @Inject(method = "*(Lnet/minecraft/class_2739;)V", at = @At("TAIL"))
    private void onEntityTrackerUpdate(class_2739 packet, CallbackInfo ci) {
        class_638 world = class_310.method_1551().field_1687;
        if (world == null) return;
        class_1297 entity = world.method_8469(packet.comp_1127());
        if (entity != null) Welraro.postEvent(new S2CPacketEvents.SetEntityData(entity), Phase.POST);
    }

    @Inject(method = "*(Lnet/minecraft/class_2649;)V", at = @At("TAIL"))
    private void onInventory(class_2649 packet, CallbackInfo ci) {
        Welraro.postEvent(new S2CPacketEvents.ContainerUpdate(), Phase.POST);
    }

    @Inject(method = "method_11109", at = @At("TAIL"))
    private void onSlotUpdate(class_2653 packet, CallbackInfo ci) {
        Welraro.postEvent(new S2CPacketEvents.SlotUpdate(packet.method_11450(), packet.method_11449()), Phase.POST);
    }
}
