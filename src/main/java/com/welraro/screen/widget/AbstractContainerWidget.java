package com.welraro.screen.widget;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_364;
import net.minecraft.class_437;
import net.minecraft.class_6382;
import net.minecraft.class_9017;

/**
 * A scrollable container that knows the screen it is shown on. The wheel reaches the children
 * under the pointer first, and scrolls this container only when none of them takes it.
 */
public abstract class AbstractContainerWidget extends class_9017 {
    private final class_437 screen;

    protected AbstractContainerWidget(class_437 parent, class_310 client, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.screen = parent;
    }

    public class_437 getScreen() {
        return screen;
    }

    /**
     * When false, the wheel never scrolls this container itself.
     */
    protected boolean isScrollable() {
        return true;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        for (class_364 child : method_25396()) {
            if (child.method_25405(mouseX, mouseY) && child.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)) {
                return true;
            }
        }
        return isScrollable() && super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * Losing focus also unfocuses the focused child, so a text field inside ends its edit.
     */
    @Override
    public void method_25365(boolean focused) {
        super.method_25365(focused);
        if (!focused) method_25395(null);
    }

    @Override
    protected void method_47399(class_6382 output) {
    }
}
