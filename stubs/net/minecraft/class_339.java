// Stand-in for Minecraft's ClickableWidget (class_339): position, size, message, active/hovered state, tooltip and click dispatch.
package net.minecraft;

public abstract class class_339 implements class_4068, class_364 {
    protected int field_22758;
    protected int field_22759;
    protected boolean field_22762;
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    public final class_9110 field_41095 = new class_9110();
    private int x;
    private int y;
    private class_2561 message;
    private boolean focused;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    /** Remembers whether the mouse is over the widget, then draws it (if visible). */
    @Override
    public final void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        if (!field_22764) return;
        field_22762 = mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
        method_48579(context, mouseX, mouseY, deltaTicks);
        field_41095.method_56142(context, mouseX, mouseY, field_22762, focused, null);
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float deltaTicks);

    protected abstract void method_47399(class_6382 builder);

    public void method_25348(class_11909 click, boolean doubled) {
    }

    public void method_25357(class_11909 click) {
    }

    protected void method_25349(class_11909 click, double offsetX, double offsetY) {
    }

    protected boolean method_25351(class_11910 input) {
        return input.comp_4801() == 0;
    }

    /** A valid button over an active, visible widget runs onClick and takes the click. */
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (!field_22763 || !field_22764 || !method_25351(click.comp_4800())) return false;
        if (!method_25405(click.comp_4798(), click.comp_4799())) return false;
        // The game's widget plays its click sound before onClick; this stub plays no sound.
        method_25348(click, doubled);
        return true;
    }

    @Override
    public boolean method_25406(class_11909 click) {
        if (!method_25351(click.comp_4800())) return false;
        method_25357(click);
        return true;
    }

    @Override
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        if (!method_25351(click.comp_4800())) return false;
        method_25349(click, offsetX, offsetY);
        return true;
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764 && mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean method_25370() {
        return focused;
    }

    public boolean method_49606() {
        return field_22762;
    }

    public boolean method_37303() {
        return field_22764 && field_22763;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public void method_46421(int x) {
        this.x = x;
    }

    public void method_46419(int y) {
        this.y = y;
    }

    public void method_48229(int x, int y) {
        method_46421(x);
        method_46419(y);
    }

    public int method_25368() {
        return field_22758;
    }

    public int method_25364() {
        return field_22759;
    }

    public void method_25358(int width) {
        this.field_22758 = width;
    }

    public void method_53533(int height) {
        this.field_22759 = height;
    }

    public void method_55445(int width, int height) {
        method_25358(width);
        method_53533(height);
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_47400(class_7919 tooltip) {
        field_41095.method_56138(tooltip);
    }
}
