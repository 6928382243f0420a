// Stand-in for Minecraft's MessageHandler (class_7594): takes game messages from the network handler (type only).
package net.minecraft;

public class class_7594 {
}
