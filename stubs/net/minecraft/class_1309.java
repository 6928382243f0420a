// Stand-in for Minecraft's LivingEntity (class_1309): previous head yaw and the main-hand stack.
package net.minecraft;

public abstract class class_1309 extends class_1297 {
    public float field_6259;

    public class_1799 method_6047() {
        return class_1799.field_8037;
    }
}
