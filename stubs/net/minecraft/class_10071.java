// Stand-in for Minecraft's TextDisplayEntityRenderState (class_10071).
package net.minecraft;

public class class_10071 extends class_10017 {
}
