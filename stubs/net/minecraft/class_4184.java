// Stand-in for Minecraft's Camera (class_4184): position and rotation a runner can set.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    public class_243 pos = new class_243(0, 0, 0);
    public final Quaternionf rotation = new Quaternionf();

    public class_243 method_71156() {
        return pos;
    }

    public Quaternionf method_23767() {
        return rotation;
    }
}
