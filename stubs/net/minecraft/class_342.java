// Stand-in for Minecraft's TextFieldWidget (class_342): edit-box text (max 32 chars by default), typing and backspace, change listener, placeholder and suggestion.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private final class_327 field_2105;
    private String field_2092 = "";
    private int field_2108 = 32;
    private Consumer<String> field_2088;
    private class_2561 field_41098;
    private String field_2106;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
        this.field_2105 = textRenderer;
    }

    /** Text longer than the max length is cut; the change listener always hears the new text. */
    public void method_1852(String text) {
        this.field_2092 = text.length() > field_2108 ? text.substring(0, field_2108) : text;
        if (field_2088 != null) field_2088.accept(this.field_2092);
    }

    public String method_1882() {
        return field_2092;
    }

    public void method_1863(Consumer<String> changedListener) {
        this.field_2088 = changedListener;
    }

    public void method_1887(String suggestion) {
        this.field_2106 = suggestion;
    }

    public void method_47404(class_2561 placeholder) {
        this.field_41098 = placeholder;
    }

    /** A typed character goes in while the field is focused; the stand-in's cursor stays at the end. */
    @Override
    public boolean method_25400(class_11905 input) {
        if (!method_25370() || !method_37303()) return false;
        method_1852(field_2092 + Character.toString(input.comp_4793()));
        return true;
    }

    /** Backspace deletes the character before the cursor. */
    @Override
    public boolean method_25404(class_11908 input) {
        if (!method_25370() || !method_37303() || input.comp_4795() != 259 || field_2092.isEmpty()) return false;
        method_1852(field_2092.substring(0, field_2092.length() - 1));
        return true;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        if (field_2092.isEmpty() && field_41098 != null) {
            context.method_51439(field_2105, field_41098, method_46426() + 4, method_46427() + (field_22759 - 8) / 2, -1, true);
        } else {
            context.method_25303(field_2105, field_2092, method_46426() + 4, method_46427() + (field_22759 - 8) / 2, -1);
        }
    }

    @Override
    protected void method_47399(class_6382 builder) {
    }
}
