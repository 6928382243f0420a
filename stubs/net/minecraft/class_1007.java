// Stand-in for Minecraft's PlayerEntityRenderer / AvatarRenderer (class_1007) (mixin target only).
package net.minecraft;

public class class_1007 extends class_922<class_1657, class_10055> {
}
