// Stand-in for Minecraft's EntityRenderState (class_10017): the name-tag fields the mod reads and writes.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_10017 {
    @Nullable public class_2561 field_53337;
    @Nullable public class_243 field_53338;
    public boolean field_53334;
    public double field_53332;
    public int field_61820 = 0xF000F0;
}
