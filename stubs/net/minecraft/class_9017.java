// Stand-in for Minecraft's ContainerWidget (class_9017): a scrollable widget whose children get the mouse input.
package net.minecraft;

import java.util.List;

public abstract class class_9017 extends class_7528 implements class_4069 {
    private class_364 focused;
    private boolean dragging;

    public class_9017(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    @Override
    public abstract List<? extends class_364> method_25396();

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Clicks go only to the children here, while Minecraft's container widget also checks
        // whether a click grabs the scrollbar, so that drags can move it.
        return class_4069.super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        return class_4069.super.method_25406(click);
    }

    @Override
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        return class_4069.super.method_25403(click, offsetX, offsetY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public void method_25365(boolean focused) {
        super.method_25365(focused);
    }

    @Override
    public boolean method_25370() {
        return super.method_25370();
    }

    @Override
    public boolean method_25397() {
        return dragging;
    }

    @Override
    public void method_25398(boolean dragging) {
        this.dragging = dragging;
    }

    @Override
    public class_364 method_25399() {
        return focused;
    }

    @Override
    public void method_25395(class_364 focused) {
        if (this.focused != null && this.focused != focused) this.focused.method_25365(false);
        if (focused != null) focused.method_25365(true);
        this.focused = focused;
    }
}
