/*
 * Rewrites the message argument at the start of method_44811. It posts the message in a
 * ChatComponentAddMessageEvent and hands vanilla whatever message the event holds afterwards.
 */
package com.welraro.mixin.client;

import com.welraro.Welraro;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.ChatComponentAddMessageEvent;

import net.minecraft.class_2561;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_338.class)
public abstract class ChatHudMixin {

    /**
     * The message a PRE listener sets replaces the one vanilla adds.
     */
    @ModifyVariable(method = "method_44811", at = @At("HEAD"), argsOnly = true)
    private class_2561 onAddMessage(class_2561 message) {
        ChatComponentAddMessageEvent event = new ChatComponentAddMessageEvent(message);
        Welraro.postEvent(event, Phase.PRE);
        // If no listener changes it, the original message comes back; if a listener sets null,
        // null is passed on to vanilla.
        return event.getMessage();
    }
}
