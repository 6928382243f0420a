/*
 * Draws a box that does not react to input and lists stage rewards. It has a translucent black
 * fill and a gold frame, shows its "Rewards" message in gold on the first line, and puts one white
 * "- item" line per reward below it. The height is fixed when the widget is built, from the number
 * of items, so the box fits the header and every line.
 */
package com.welraro.screen.widget;

import com.welraro.constant.ColorInteger;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;

/**
 * A framed list of what a stage rewards, one item per line under a "Rewards" header.
 */
public class StageRewardsWidget extends class_339 {
    private static final int PAD = 4;

    private final List<String> items;

    public StageRewardsWidget(int width, List<String> items) {
        // The height is one line for the header plus one line per item, with padding above and
        // below. With 3 items and a line height of 9, that is 4*2 + 4*9 = 44.
        super(0, 0, width, PAD * 2 + (items.size() + 1) * McUtils.getTextRenderer().field_2000, class_2561.method_43470("Rewards"));
        // The list is copied, so later changes to the caller's list cannot outgrow the height
        // fixed above.
        this.items = List.copyOf(items);
        this.field_22763 = false;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427(), w = method_25368(), h = method_25364();
        context.method_25294(x, y, x + w, y + h, ColorUtils.addAlpha(ColorInteger.BLACK, 0x70));
        context.method_73198(x, y, w, h, ColorUtils.addAlpha(ColorInteger.GOLD, 0x90));
        class_327 font = McUtils.getTextRenderer();
        int lineY = y + PAD;
        context.method_51439(font, method_25369(), x + PAD, lineY, ColorUtils.fullAlpha(ColorInteger.GOLD), true);
        for (String item : items) {
            lineY += font.field_2000;
            context.method_51439(font, class_2561.method_43470("- " + item), x + PAD, lineY, ColorUtils.fullAlpha(ColorInteger.WHITE), true);
        }
    }

    @Override
    protected void method_47399(class_6382 output) {
    }
}
