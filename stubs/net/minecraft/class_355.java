// Stand-in for Minecraft's PlayerListHud (class_355): the tab list (mixin target only).
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_355 {
    public void method_1924(@Nullable class_2561 footer) {
    }
}
