/*
 * Holds welraro's cooldown key bindings and registers each one with Fabric as it is added. On each
 * post-phase tick it reads every binding's pending presses. Each press the binding's cooldown
 * accepts is posted as one KeyBindPressedEvent, first at PRE and then at POST; presses the
 * cooldown rejects are dropped.
 */
package com.welraro.service.keybind;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.TickEvent;
import com.welraro.service.Service;
import com.welraro.service.keybind.event.KeyBindPressedEvent;
import com.welraro.service.keybind.keybindings.CooldownKeyBinding;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2960;
import net.minecraft.class_304;

/**
 * Registers welraro's key bindings with the game under one category, and posts a
 * KeyBindPressedEvent for each press once per tick, skipping presses within a binding's cooldown.
 */
public class KeybindingService extends Service {

    /**
     * This is the category the game's controls list uses to group these bindings.
     */
    public static final class_304.class_11900 CATEGORY = class_304.class_11900.method_74698(class_2960.method_60655("welraro", "wynnmod"));

    /**
     * The list is copy-on-write, so a binding registered while onTick is iterating does not
     * disturb the loop.
     */
    private final List<CooldownKeyBinding> keyBindings = new CopyOnWriteArrayList<>();

    public void register(CooldownKeyBinding keyBinding) {
        KeyBindingHelper.registerKeyBinding(keyBinding);
        keyBindings.add(keyBinding);
    }

    @EventHandler(phase = Phase.POST, alwaysInvoke = true)
    public void onTick(TickEvent event) {
        for (CooldownKeyBinding keyBinding : keyBindings) {
            while (keyBinding.method_1436()) {
                if (!keyBinding.acceptPress()) continue;
                KeyBindPressedEvent pressed = new KeyBindPressedEvent(keyBinding);
                // The same event object goes to both phases, so changes a PRE handler makes to it
                // are visible to POST handlers.
                Welraro.postEvent(pressed, Phase.PRE);
                Welraro.postEvent(pressed, Phase.POST);
            }
        }
    }
}
