/*
 * Builds square, non-clickable reward widgets. Both factories give one private widget class a
 * drawing callback. The widget runs that callback, then writes the count in its bottom-right
 * corner, and shows the name as its tooltip. Widgets are created at position 0,0.
 */
package com.welraro.wynncraft.item;

import com.welraro.util.general.McUtils;

import java.util.function.BiConsumer;

import net.minecraft.class_10799;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;
import net.minecraft.class_7919;

/**
 * Square reward widgets: a texture or an item stack, a stack count in the corner when above one,
 * and the name as tooltip.
 */
public final class WynncraftItemDisplayUtils {
    private WynncraftItemDisplayUtils() {
    }

    public static class_339 createTextureDisplayWidget(class_2960 texture, class_2561 name, int count, int size) {
        // U and v are 0, and both the region and the texture size equal size, so the whole texture
        // fills the widget.
        return new DisplayWidget(size, name, count, (context, widget) ->
                context.method_25290(class_10799.field_56883, texture, widget.method_46426(), widget.method_46427(), 0, 0, size, size, size, size));
    }

    public static class_339 createNamedDisplayWidget(class_310 client, class_1799 stack, int size, boolean showCount, class_2561 name) {
        // The item is drawn at its 16-pixel size and centred, so a size of 24 gives a 4-pixel
        // offset. Without showCount the count passed is 1, so no count is drawn.
        return new DisplayWidget(size, name, showCount ? stack.method_7947() : 1, (context, widget) ->
                context.method_51427(stack, widget.method_46426() + (size - 16) / 2, widget.method_46427() + (size - 16) / 2));
    }

    private static final class DisplayWidget extends class_339 {
        private final int count;
        private final BiConsumer<class_332, class_339> drawer;

        private DisplayWidget(int size, class_2561 name, int count, BiConsumer<class_332, class_339> drawer) {
            super(0, 0, size, size, name);
            this.count = count;
            this.drawer = drawer;
            this.method_47400(class_7919.method_47407(name));
        }

        @Override
        protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
            drawer.accept(context, this);
            if (count > 1) {
                class_2561 text = class_2561.method_30163(String.valueOf(count));
                // Right-aligns the count: x is the left edge plus the width minus the text width,
                // and y is the bottom edge minus the font height.
                int x = method_46426() + field_22758 - McUtils.getTextRenderer().method_27525(text);
                int y = method_46427() + field_22759 - McUtils.getTextRenderer().field_2000;
                context.method_51439(McUtils.getTextRenderer(), text, x, y, 0xFFFFFFFF, true);
            }
        }

        @Override
        protected void method_47399(class_6382 builder) {
        }
    }
}
