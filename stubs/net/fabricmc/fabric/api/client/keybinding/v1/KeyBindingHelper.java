// Stand-in for Fabric API's KeyBindingHelper: registers a mod key binding with the host.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.fabricmc.fabric.impl.client.keybinding.KeyBindingRegistryImpl;
import net.minecraft.class_304;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 keyBinding) {
        return KeyBindingRegistryImpl.registerKeyBinding(keyBinding);
    }
}
