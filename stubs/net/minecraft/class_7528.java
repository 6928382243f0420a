// Stand-in for Minecraft's ScrollableWidget (class_7528): vertical scroll offset clamped to the content height.
package net.minecraft;

public abstract class class_7528 extends class_339 {
    private double scrollY;

    public class_7528(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public double method_44387() {
        return scrollY;
    }

    public void method_44382(double scrollY) {
        this.scrollY = Math.max(0, Math.min(scrollY, maxScrollY()));
    }

    private int maxScrollY() {
        return Math.max(0, method_44395() - method_25364());
    }

    protected boolean method_44392() {
        return method_44395() > method_25364();
    }

    protected int method_65507() {
        return method_46426() + method_25368() - 6;
    }

    protected abstract int method_44395();

    protected abstract double method_44393();

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (!field_22764) return false;
        method_44382(method_44387() - verticalAmount * method_44393());
        return true;
    }
}
