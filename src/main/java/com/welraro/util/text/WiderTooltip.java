/*
 * Widens tooltip wrapping: the text is handed to the base class twice, but method_47405 wraps the
 * kept copy itself at WIDTH pixels.
 */
package com.welraro.util.text;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5481;
import net.minecraft.class_7919;

/**
 * A tooltip whose lines wrap at 300 pixels instead of the usual 170.
 */
public class WiderTooltip extends class_7919 {
    private static final int WIDTH = 300;

    private final class_2561 content;

    private WiderTooltip(class_2561 content) {
        super(content, content);
        this.content = content;
    }

    public static WiderTooltip of(class_2561 content) {
        return new WiderTooltip(content);
    }

    @Override
    public List<class_5481> method_47405(class_310 client) {
        // Lines are re-wrapped from the stored text on every call.
        return client.field_1772.method_1728(content, WIDTH);
    }
}
