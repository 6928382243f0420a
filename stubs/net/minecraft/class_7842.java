// Stand-in for Minecraft's TextWidget (class_7842): a single line of text sized to its message.
package net.minecraft;

public class class_7842 extends class_339 {
    private final class_327 textRenderer;

    public class_7842(class_2561 message, class_327 textRenderer) {
        super(0, 0, textRenderer.method_27525(message), textRenderer.field_2000, message);
        this.textRenderer = textRenderer;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        context.method_51439(textRenderer, method_25369(), method_46426(), method_46427(), -1, true);
    }

    @Override
    protected void method_47399(class_6382 builder) {
    }
}
