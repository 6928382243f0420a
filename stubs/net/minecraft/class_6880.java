// Stand-in for Minecraft's RegistryEntry (class_6880): a holder of a registry value.
package net.minecraft;

public interface class_6880<T> {
    T comp_349();
}
