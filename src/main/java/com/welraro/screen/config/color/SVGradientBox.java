/*
 * Saturation and value square for one fixed hue. Each pixel column has saturation rising from left
 * to right and holds a vertical gradient from value 1 at the top to 0 at the bottom. Clicks and
 * drags set both values and report them as a {saturation, value} array through onChange. setHue,
 * setSaturation and setValue change state without notifying, and getColorARGB returns the opaque
 * colour at the current point.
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

public class SVGradientBox extends class_339 {
    private float hue = 240f;
    private float saturation = 1f, value = 1f;
    private final Consumer<Float[]> onChange;

	public SVGradientBox(int x, int y, int width, int height, Consumer<Float[]> onChange) {
		super(x, y, width, height, class_2561.method_43470(""));
        this.onChange = onChange;
	}

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {

        for (int i = 0; i < field_22758; i++) {
            // Column i has saturation i/width, so the rightmost column stays just below 1.
            float s = i / (float) field_22758;
            int topColor = ColorUtils.hsvToRgb(hue, s, 1f) | 0xFF000000;
            int bottomColor = ColorUtils.hsvToRgb(hue, s, 0f) | 0xFF000000;
            context.method_25296(method_46426() + i, method_46427(), method_46426() + i + 1, method_46427() + field_22759, topColor, bottomColor);
        }

        // Mirrors updateFromMouse with value 1 at the top; s 0.5 and v 0.25 in a 100×80 box sit at
        // x + 50, y + 60.
        int selX = method_46426() + (int) (saturation * field_22758);
        int selY = method_46427() + (int) ((1f - value) * field_22759);

        int sampledRGB = ColorUtils.hsvToRgb(hue, saturation, value);
        int r = (sampledRGB >> 16) & 0xFF;
        int g = (sampledRGB >> 8) & 0xFF;
        int b = sampledRGB & 0xFF;

        // Brightness from 0 to 1 uses the Rec. 601 luma weights on the sampled colour and is
        // passed to ColorUtils.colorGradient between white and black for the marker outline.
        double brightness = (0.299 * r + 0.587 * g + 0.114 * b) / 255.0;
        int contrastColor = ColorUtils.colorGradient(0xFFFFFF, 0x000000, brightness);

        // A 4×4 opaque outline centred on the selected point.
        context.method_73198(selX - 2, selY - 2, 4, 4, 0xFF000000 | contrastColor);
    }

    @Override public void method_25348(class_11909 mouseButtonEvent, boolean doubleClick) { updateFromMouse(mouseButtonEvent.comp_4798(), mouseButtonEvent.comp_4799()); }

    @Override
    protected void method_25349(class_11909 mouseButtonEvent, double deltaX, double deltaY) {
        updateFromMouse(mouseButtonEvent.comp_4798(), mouseButtonEvent.comp_4799());
    }

    @Override
    protected void method_47399(class_6382 output) {
    }

    private void updateFromMouse(double mouseX, double mouseY) {
        saturation = class_3532.method_15363((float) ((mouseX - method_46426()) / field_22758), 0f, 1f);
        // Y is inverted so the top edge gives value 1; 20 px down an 80-tall box gives 0.75.
        value = 1f - class_3532.method_15363((float) ((mouseY - method_46427()) / field_22759), 0f, 1f);
        // A new array each call, saturation first, then value.
        onChange.accept(new Float[]{saturation, value});
    }

    public int getColorARGB() {
        return ColorUtils.hsvToRgb(hue, saturation, value) | 0xFF000000;
    }

    public void setSaturation(float s) {
        saturation = class_3532.method_15363(s, 0f, 1f);
    }
    public void setValue(float v) {
        value = class_3532.method_15363(v, 0f, 1f);
    }

    public SVGradientBox setHue(float hue) {
        // Unlike setSaturation and setValue, the hue is not clamped.
        this.hue = hue;
        return this;
    }
}
