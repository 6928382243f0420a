/*
 * Draws a horizontal bar filled in proportion to current over target, with an optional
 * "current/target" text line beneath it. Values are clamped on entry so that rendering never
 * divides by zero or draws a negative fill.
 */
package com.welraro.screen.widget;

import com.welraro.constant.ColorInteger;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;

public class ProgressBarWidget extends class_339 {

    private int current;
    private int target;
    private final boolean showLabel;
    private final int barHeight;

    public ProgressBarWidget(int width, int height, int current, int target) {
        this(width, height, current, target, true);
    }

    public ProgressBarWidget(int width, int height, int current, int target, boolean showLabel) {
        // When the label is shown, the widget is taller than the bar by the text renderer's
        // field_2000 plus 2, leaving a text line below; barHeight keeps the requested bar height.
        super(0, 0, width,
                Math.max(height, showLabel ? height + McUtils.getTextRenderer().field_2000 + 2 : height),
                class_2561.method_43473());
        this.current = Math.max(0, current);
        // A target of at least 1 keeps the ratio in rendering from dividing by zero, and current
        // is never negative.
        this.target = Math.max(1, target);
        this.showLabel = showLabel;
        field_22763 = false;
        barHeight = height;
    }

    /**
     * Same clamping as the constructor; the next render uses the new values.
     */
    public void setProgress(int current, int target) {
        this.current = Math.max(0, current);
        this.target = Math.max(1, target);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427(), w = method_25368(), h = barHeight;
        context.method_25294(x, y, x + w, y + h, ColorUtils.addAlpha(ColorInteger.DARK_GRAY, 192));
        context.method_73198(x, y, w, h, ColorUtils.addAlpha(ColorInteger.GRAY, 160));

        // The fill is capped at full and inset by one pixel on each side: a width of 102 at 3 of 4
        // gives round(100 * 0.75) = 75 pixels.
        double ratio = Math.min(1.0, current / (double) target);
        int fillW = Math.max(0, (int) Math.round((w - 2) * ratio));
        if (fillW > 0) {
            context.method_25294(x + 1, y + 1, x + 1 + fillW, y + h - 1, ColorUtils.addAlpha(ColorInteger.GREEN, 224));
        }

        if (showLabel) {
            // The label shows the clamped numbers without the cap, so 5 of 4 reads 5/4 over a full
            // bar.
            String label = current + "/" + target;
            context.method_25303(McUtils.getTextRenderer(), label,
                    x, y + h + 1, ColorUtils.addAlpha(ColorInteger.GRAY, 255));
        }
    }

    @Override
    protected void method_47399(class_6382 builder) {
    }

}
