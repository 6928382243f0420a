package com.welraro.mixin.client;

import com.welraro.event.events.ItemUpdateEvent;
import com.welraro.util.general.McUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_2535;
import net.minecraft.class_2653;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_746;
import net.minecraft.class_8673;
import net.minecraft.class_8675;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Register slot update event
 */
@Environment(EnvType.CLIENT)
@Mixin(value = class_634.class, priority = 2000)
public abstract class ClientPlayNetworkHandlerMixin extends class_8673 {

    public ClientPlayNetworkHandlerMixin(class_310 client, class_2535 connection, class_8675 connectionState) {
        super(client, connection, connectionState);
    }

    /**
     * Runs at HEAD, so listeners get the packet before the handler's own body applies it.
     */
    @Inject(method = "onScreenHandlerSlotUpdate", at = @At("HEAD"))
    private void onSlotUpdate(class_2653 packet, CallbackInfo ci) {
        // register slot update event
        class_746 player = McUtils.getPlayer();
        if (player == null) return;
        // No event while field_1755 is set; those packets are ignored here.
        if (McUtils.getMinecraft().field_1755 != null) return;
        class_1703 handler = player.field_7512;
        // Packets for another sync id are dropped. Slot indexes outside the list, including
        // negative ones, are dropped before get() could throw.
        if (handler == null || handler.field_7763 != packet.method_11452()) return;
        int packetSlot = packet.method_11450();
        if (packetSlot < 0 || packetSlot >= handler.field_7761.size()) return;
        class_1735 slot = handler.field_7761.get(packetSlot);
        // Fires only for a slot of the player's own inventory whose index equals that inventory's
        // field_7545.
        if (slot.field_7871 == player.method_31548() && slot.method_34266() == player.method_31548().field_7545) {
            ItemUpdateEvent.SELECTED_SLOT.invoker().invoke(packet.method_11449());
        }
    }
}
