// Stand-in for Minecraft's ClientCommonNetworkHandler (class_8673): base of the play network handler.
package net.minecraft;

public abstract class class_8673 {
    protected class_8673(class_310 client, class_2535 connection, class_8675 connectionState) {
    }
}
