/*
 * Horizontal slider for an alpha value from 0 to 255. It is drawn as a white strip that fades from
 * transparent on the left, with a black vertical marker at the current value. Clicks and drags map
 * the mouse x to alpha and report it through onChange; setColorAlpha sets the value without
 * notifying.
 */
package com.welraro.screen.config.color;

import java.util.function.Consumer;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3532;
import net.minecraft.class_6382;

public class AlphaSlider extends class_339 {
    private int colorAlpha;
    private final Consumer<Integer> onChange;

    public AlphaSlider(int x, int y, int width, int height, Consumer<Integer> onChange) {
        super(x, y, width, height, class_2561.method_43470(""));
        this.onChange = onChange;
        this.colorAlpha = 0xFF;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {

        // 64 strips; the last has alpha (63/64)*255 = 250, so the strip never reaches full
        // opacity. Edges use integer division so strips tile the width without gaps.
        int segments = 64;
        for (int i = 0; i < segments; i++) {
            float alphaFrac = (float) i / segments;
            int a = (int) (alphaFrac * 255);
            int color = (a << 24) | 0xFFFFFF;
            int x0 = method_46426() + i * field_22758 / segments;
            int x1 = method_46426() + (i + 1) * field_22758 / segments;
            context.method_25294(x0, method_46427(), x1, method_46427() + field_22759, color);
        }

        // The marker spans width - 1 pixels; alpha 255 on a 100-wide slider lands at x + 99, and
        // the clamp keeps it inside the widget.
        int selectorX = class_3532.method_15340(
                method_46426() + (int) ((colorAlpha / 255f) * (field_22758 - 1)),
                method_46426(),
                method_46426() + field_22758 - 1);
        context.method_51742(selectorX, method_46427() - 1, method_46427() + field_22759, 0xFF000000);
    }

    @Override public void method_25348(class_11909 mouseButtonEvent, boolean doubleClick) { updateAlpha(mouseButtonEvent.comp_4798()); }

    @Override
    protected void method_25349(class_11909 mouseButtonEvent, double deltaX, double deltaY) {
        updateAlpha(mouseButtonEvent.comp_4798());
    }

    private void updateAlpha(double mouseX) {
        // Mouse x relative to the left edge, scaled to 0–255 and clamped; 50 px into a 100-wide
        // slider gives 127.
        colorAlpha = class_3532.method_15340((int) (((mouseX - method_46426()) / field_22758) * 255), 0, 255);
        onChange.accept(colorAlpha);
    }

    @Override
    protected void method_47399(class_6382 output) {
    }

    public int getColorAlpha() {
        return colorAlpha;
    }

    public AlphaSlider setColorAlpha(int colorAlpha) {
        // Neither clamped nor reported through onChange.
        this.colorAlpha = colorAlpha;
        return this;
    }
}
