// Stand-in for Minecraft's InputUtil (class_3675): only the key-kind enum class_307 (Type) with KEYSYM.
package net.minecraft;

public final class class_3675 {
    private class_3675() {
    }

    public enum class_307 {
        field_1668
    }
}
