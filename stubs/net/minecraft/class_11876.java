// Stand-in for Minecraft's standard cursors (class_11876): the cursor shapes a widget may request.
package net.minecraft;

import com.mojang.blaze3d.platform.cursor.CursorType;

public final class class_11876 {
    public static final CursorType field_62455 = new CursorType("arrow");
    public static final CursorType field_62456 = new CursorType("resize");

    private class_11876() {
    }
}
