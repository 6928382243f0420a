/*
 * Horizontal hue picker from 0 to 360 degrees, starting at 240. It draws a strip of 180 segments
 * through ColorUtils.hsvToRgb at full saturation and value, with a black marker at the current
 * hue. Clicks and drags set the hue and report it through onChange; setHue clamps but does not
 * notify.
 */
package com.welraro.screen.config.color;

import com.welraro.util.text.ColorUtils;

import java.util.function.Consumer;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3532;
import net.minecraft.class_6382;

public class HueSlider extends class_339 {
    private float hue;
    private final Consumer<Float> onChange;

    public HueSlider(int x, int y, int width, int height, Consumer<Float> onChange) {
        super(x, y, width, height, class_2561.method_43470(""));
        this.onChange = onChange;
        this.hue = 240f;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int segments = 180;
        for (int i = 0; i < segments; i++) {
            // Each segment covers 2 degrees, so segment 90 is drawn at hue 180.
            float h = i / (float) segments * 360;
            int color = ColorUtils.hsvToRgb(h, 1f, 1f) | 0xFF000000;
            int x0 = method_46426() + i * field_22758 / segments;
            int x1 = method_46426() + (i + 1) * field_22758 / segments;
            context.method_25294(x0, method_46427(), x1, method_46427() + field_22759, color);
        }

        // Marker spans width - 1 pixels and is clamped inside the widget; hue 360 on a 100-wide
        // slider lands at x + 99.
        int selectorX = class_3532.method_15340(
                method_46426() + (int) ((hue / 360f) * (field_22758 - 1)),
                method_46426(),
                method_46426() + field_22758 - 1);
        context.method_51742(selectorX, method_46427() - 1, method_46427() + field_22759, 0xFF000000);

    }

    @Override public void method_25348(class_11909 mouseButtonEvent, boolean doubleClick) { updateHue(mouseButtonEvent.comp_4798()); }

    @Override
    protected void method_25349(class_11909 mouseButtonEvent, double deltaX, double deltaY) {
        updateHue(mouseButtonEvent.comp_4798());
    }

    private void updateHue(double mouseX) {
        // 25 px into a 100-wide slider gives 90 degrees; the clamp holds drags past either edge at
        // 0 or 360.
        hue = class_3532.method_15363((float) (((mouseX - method_46426()) / field_22758) * 360f), 0f, 360f);
        onChange.accept(hue);
    }

    @Override
    protected void method_47399(class_6382 output) {
    }

    public void setHue(float hue) {
        // Unlike a click or drag, this does not call onChange.
        this.hue = class_3532.method_15363(hue, 0f, 360f);
    }
    public float getHue() {
        return hue;
    }
}
