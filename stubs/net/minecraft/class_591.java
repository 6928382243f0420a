// Stand-in for Minecraft's PlayerEntityModel (class_591): a parameter type only.
package net.minecraft;

public class class_591 {
}
