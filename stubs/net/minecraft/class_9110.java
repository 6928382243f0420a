// Stand-in for Minecraft's TooltipState (class_9110): holds a widget's tooltip; rendering is a no-op.
package net.minecraft;

public class class_9110 {
    private class_7919 tooltip;

    public class_7919 method_56137() {
        return tooltip;
    }

    public void method_56138(class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    public void method_56142(class_332 context, int mouseX, int mouseY, boolean hovered, boolean focused, class_8030 navigationFocus) {
    }
}
