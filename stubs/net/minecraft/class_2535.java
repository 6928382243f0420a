// Stand-in for Minecraft's ClientConnection (class_2535): exists only.
package net.minecraft;

public class class_2535 {
}
