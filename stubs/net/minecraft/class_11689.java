// Stand-in for Minecraft's LabelCommandRenderer (class_11689): draws queued name labels (no-op; a mixin target).
package net.minecraft;

public class class_11689 {
    public void method_73014(class_11788 queue, class_4597.class_4598 vertexConsumers, class_327 textRenderer) {
    }
}
