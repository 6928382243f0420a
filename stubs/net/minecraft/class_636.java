// Stand-in for Minecraft's ClientPlayerInteractionManager (class_636): slot clicks are a no-op.
package net.minecraft;

public class class_636 {
    public void method_2906(int syncId, int slotId, int button, class_1713 actionType, class_1657 player) {
    }
}
