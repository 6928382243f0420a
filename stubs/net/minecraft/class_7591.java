// Stand-in for Minecraft's MessageIndicator (class_7591) (type only).
package net.minecraft;

public class class_7591 {
}
