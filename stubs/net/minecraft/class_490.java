// Stand-in for Minecraft's InventoryScreen (class_490): only its static entity preview drawing (no-op) is used.
package net.minecraft;

public final class class_490 {
    private class_490() {
    }

    public static void method_2486(class_332 context, int x1, int y1, int x2, int y2, int size, float scale, float mouseX, float mouseY,
                                   class_1309 entity) {
    }
}
