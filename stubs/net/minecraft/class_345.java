// Stand-in for Minecraft's ClientBossBar (class_345): a boss bar shown on the client (mixin target only).
package net.minecraft;

public class class_345 extends class_1259 {
}
