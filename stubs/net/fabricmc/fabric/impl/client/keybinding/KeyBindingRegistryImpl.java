// Stand-in for Fabric API's KeyBindingRegistryImpl: keeps the mod key bindings so the host can press them.
package net.fabricmc.fabric.impl.client.keybinding;

import net.minecraft.class_304;

import java.util.ArrayList;
import java.util.List;

public final class KeyBindingRegistryImpl {
    /** Every binding registered so far, in order (read by the runner for key presses). */
    public static final List<class_304> MODDED_KEY_BINDINGS = new ArrayList<>();

    private KeyBindingRegistryImpl() {
    }

    public static class_304 registerKeyBinding(class_304 binding) {
        if (MODDED_KEY_BINDINGS.contains(binding)) throw new IllegalArgumentException("Attempted to register a key binding twice");
        MODDED_KEY_BINDINGS.add(binding);
        return binding;
    }
}
