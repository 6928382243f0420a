package com.welraro.service.keybind.event;

import com.welraro.core.event.Event;

import net.minecraft.class_304;

/**
 * Posted by KeybindingService, at PRE and then at POST, for each accepted press of a welraro key
 * binding.
 */
public class KeyBindPressedEvent extends Event {
    private final class_304 keyBinding;

    public KeyBindPressedEvent(class_304 keyBinding) {
        this.keyBinding = keyBinding;
    }

    public class_304 getKeyBinding() {
        return keyBinding;
    }
}
