// Stand-in for Minecraft's KeyEvent (class_11908): a key pressed, with its GLFW key code.
package net.minecraft;

public record class_11908(int comp_4795, int comp_4796, int comp_4797) {
}
