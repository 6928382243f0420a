// Stand-in for Minecraft's DisplayEntityRenderer (class_8138) and its TextDisplayEntityRenderer (class_8141) (mixin targets only).
package net.minecraft;

public abstract class class_8138<T extends class_8113, S extends class_10017> extends class_897<T, S> {
    public static class class_8141 extends class_8138<class_8113.class_8123, class_10071> {
        public void method_49056(class_10071 state, class_4587 matrices, class_11659 queue, int light, float tickDelta) {
        }
    }
}
