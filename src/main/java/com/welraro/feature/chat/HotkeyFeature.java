/*
 * Creates six key bindings and six message settings paired by index. When a binding is pressed,
 * its index selects the matching setting, and the message is sent as a command if it starts with
 * "/" or as chat otherwise. A blank message or no player sends nothing.
 */
package com.welraro.feature.chat;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.service.keybind.event.KeyBindPressedEvent;
import com.welraro.service.keybind.keybindings.CooldownKeyBinding;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_746;

@Environment(EnvType.CLIENT)
public class HotkeyFeature extends Feature {
    /**
     * Index i here pairs with index i in hotkeys; both lists are filled in the same loop.
     */
    private final List<CooldownKeyBinding> keyBindings = new ArrayList<>();
    private final List<Config<String>> hotkeys = new ArrayList<>();

    public HotkeyFeature() {
        super("Hotkey", """
                §e🔑 §7Options §8➜ §7Controls §8➜ §7Key Binds §8➜ §7wynnmod §8➜ §7Hotkey 1-6
                §8 • §7Pressing a hotkey sends its chat message or command""",
                true, ConfigCategories.CHAT);
        for (int i = 1; i <= 6; i++) {
            this.keyBindings.add(new CooldownKeyBinding(0L, "Hotkey " + i));
            // The feature id is "hotkey", so these are stored as "hotkey_chatHotkey1" through
            // "hotkey_chatHotkey6", each empty by default.
            this.hotkeys.add(createConfig("chatHotkey" + i, "")
                    .setDisplayName("Hotkey " + i)
                    .setDescription("Chat message to send for chat hotkey " + i + " \n(You can add prefix \"/\" to send a command)"));
        }
    }

    @EventHandler(phase = Phase.POST)
    public void onPress(KeyBindPressedEvent event) {
        // A binding not created by this feature gives -1 and is ignored.
        int index = this.keyBindings.indexOf(event.getKeyBinding());
        if (index >= 0) hotkeySudo(this.hotkeys.get(index).get());
    }

    public static void hotkeySudo(String message) {
        // Blank and empty messages stop here before the player is looked up.
        if (message.isBlank()) return;

        // Can be null - ignore NPE warning.
        class_746 player = class_310.method_1551().field_1724;
        if (player != null) {
            if (message.startsWith("/")) {
                // The leading slash is removed, so "/spawn" is sent as the command "spawn".
                player.field_3944.method_45731(message.substring(1));
            } else {
                player.field_3944.method_45729(message);
            }
        }
    }
}
