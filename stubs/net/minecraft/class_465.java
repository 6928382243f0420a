// Stand-in for Minecraft's HandledScreen (class_465): a container screen over a screen handler; drawing is a no-op.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
    public final T field_2797;

    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
    }

    public T method_17577() {
        return field_2797;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        method_71085(context, mouseX, mouseY, deltaTicks);
        super.method_25394(context, mouseX, mouseY, deltaTicks);
    }

    public void method_71085(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        method_64508(context, mouseX, mouseY);
    }

    protected void method_64508(class_332 context, int mouseX, int mouseY) {
        for (class_1735 slot : field_2797.field_7761) method_2385(context, slot, mouseX, mouseY);
    }

    /**
     * Draws nothing here, while Minecraft draws the slot's item stack.
     */
    protected void method_2385(class_332 context, class_1735 slot, int mouseX, int mouseY) {
    }

    /**
     * Empty here, while Minecraft draws the hovered slot's item tooltip.
     */
    protected void method_2380(class_332 context, int x, int y) {
    }
}
