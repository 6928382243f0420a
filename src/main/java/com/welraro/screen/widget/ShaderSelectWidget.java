package com.welraro.screen.widget;

import net.minecraft.class_2561;

/**
 * One owned shader. The selected one is marked and not clickable.
 */
public class ShaderSelectWidget extends ChipWidget {
    public ShaderSelectWidget(int width, class_2561 name, int color, boolean selected, Runnable onSelect) {
        super(width, selected ? class_2561.method_43470("✔ ").method_10852(name) : name, color, selected ? null : onSelect);
    }
}
