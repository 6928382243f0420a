// Stand-in for Minecraft's LivingEntityRenderer (class_922) (mixin target only).
package net.minecraft;

public abstract class class_922<T extends class_1309, S extends class_10017> extends class_897<T, S> {
}
