/*
 * Lets the player copy the hovered item to the clipboard as an NBT string by pressing a key
 * binding while the mouse is over a slot. register() must run once to add the binding and the
 * hover handler; the handler checks the key on each hover event and shows a feedback message when
 * it copies.
 */
package com.welraro.feature;

import com.welraro.event.events.InventoryEvent;
import com.welraro.keybind.SinglePressKeyBinding;
import com.welraro.util.general.McUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

@Environment(EnvType.CLIENT)
public class ItemCopyFeature {
    /**
     * Key code -1 is GLFW's unknown key, so the binding starts unassigned until the player sets
     * one.
     */
    private static final SinglePressKeyBinding copyButton = new SinglePressKeyBinding("Copy Item NBT", -1, "");

    public static void register() {
        KeyBindingHelper.registerKeyBinding(copyButton);

        InventoryEvent.MOUSE_OVER_SLOT.register((class_1735 slot) -> {
            class_1799 itemStack = slot.method_7677();
            // Empty stacks are skipped, so hovering an empty slot never writes to the clipboard or
            // shows feedback.
            if (copyButton.method_1436() && !itemStack.method_7960()) {
                McUtils.sendFeedback("Item copied to clipboard");
                String text = McUtils.getItemAsNbtString(itemStack, true);
                McUtils.setClipboard(text);
            }
        });
    }
}
