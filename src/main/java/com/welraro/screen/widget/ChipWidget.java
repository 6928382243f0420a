/*
 * Draws a fixed-height chip in a single colour and runs its action on click. Fill and frame
 * brighten on hover only when the chip has an action.
 */
package com.welraro.screen.widget;

import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;

import org.jspecify.annotations.Nullable;

/**
 * A framed one-line chip with centred text in one colour. It is clickable only with an action.
 */
public abstract class ChipWidget extends class_339 {
    protected static final int HEIGHT = 16;

    private final int color;
    private final @Nullable Runnable onPress;

    protected ChipWidget(int width, class_2561 text, int color, @Nullable Runnable onPress) {
        super(0, 0, width, HEIGHT, text);
        this.color = color;
        this.onPress = onPress;
        // True only when there is an action; render checks it, so chips without one never show the
        // hover look.
        this.field_22763 = onPress != null;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427(), w = method_25368(), h = method_25364();
        boolean hover = field_22763 && method_49606();
        // Hover raises the alpha passed to addAlpha from 0x28 to 0x50 for the fill and from 0x90
        // to 0xE0 for the frame.
        context.method_25294(x, y, x + w, y + h, ColorUtils.addAlpha(color, hover ? 0x50 : 0x28));
        context.method_73198(x, y, w, h, ColorUtils.addAlpha(color, hover ? 0xE0 : 0x90));
        class_327 font = McUtils.getTextRenderer();
        // Centres the text; with a font height of 9, (16 - 9) / 2 + 1 puts it 4 pixels below the
        // top.
        context.method_51439(font, method_25369(), x + (w - font.method_27525(method_25369())) / 2,
                y + (h - font.field_2000) / 2 + 1, ColorUtils.fullAlpha(color), true);
    }

    @Override
    public void method_25348(class_11909 event, boolean doubleClick) {
        if (onPress != null) onPress.run();
    }

    @Override
    protected void method_47399(class_6382 output) {
    }
}
