// Stand-in for Minecraft's ScreenRect (class_8030): a rectangle in GUI coordinates (no accessor is called).
package net.minecraft;

public final class class_8030 {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public class_8030(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "ScreenRect[" + x + ", " + y + ", " + width + "x" + height + "]";
    }
}
