/*
 * Clickable text. By default it sizes itself to its label, and it always draws the label centred.
 * It uses the hover colour while the mouse is over it or while it is marked selected. An optional
 * framed background turns darker when the button is selected. A click passes the button itself to
 * the press handler, so one handler can tell buttons apart or call setSelected on the one pressed.
 */
package com.welraro.screen.widget;

import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;

import java.util.function.Consumer;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;

/**
 * Clickable text, drawn in the hover colour while hovered or selected, optionally on a framed
 * background. The press handler receives the button itself.
 */
public class TextButtonWidget extends class_339 {
    private static final int PAD = 4;

    private final int idleColor;
    private final int hoverColor;
    private final Consumer<TextButtonWidget> onPress;
    private boolean backgroundAndBorder;
    private boolean selected;

    public TextButtonWidget(int width, int height, class_2561 text, int idleColor, int hoverColor, Consumer<TextButtonWidget> onPress) {
        super(0, 0, width, height, text);
        this.idleColor = idleColor;
        this.hoverColor = hoverColor;
        this.onPress = onPress;
    }

    public TextButtonWidget(class_2561 text, int idleColor, int hoverColor, Consumer<TextButtonWidget> onPress) {
        // The size is the text plus 4 pixels of padding on each side. A label 50 pixels wide gives
        // a width of 58 and a height of line height + 8.
        this(McUtils.getTextRenderer().method_27525(text) + PAD * 2, McUtils.getTextRenderer().field_2000 + PAD * 2,
                text, idleColor, hoverColor, onPress);
    }

    /**
     * The hover colour is the given colour blended halfway towards white.
     */
    public TextButtonWidget(class_2561 text, int color, Consumer<TextButtonWidget> onPress) {
        this(text, color, ColorUtils.colorGradient(color, 0xFFFFFF, 0.5), onPress);
    }

    /**
     * Returns this, so the call can be chained onto the constructor.
     */
    public TextButtonWidget useBackgroundAndBorder(boolean backgroundAndBorder) {
        this.backgroundAndBorder = backgroundAndBorder;
        return this;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Hover and selection both choose the hover colour. Alpha is forced to full, so colours
        // given without alpha still show.
        int color = ColorUtils.fullAlpha(method_49606() || selected ? hoverColor : idleColor);
        int x = method_46426(), y = method_46427(), w = method_25368(), h = method_25364();
        if (backgroundAndBorder) {
            // A darker fill marks the selected button, and the frame uses the same colour as the
            // text.
            context.method_25294(x, y, x + w, y + h, selected ? 0xA0000000 : 0x60000000);
            context.method_73198(x, y, w, h, color);
        }
        class_327 font = McUtils.getTextRenderer();
        // The label is centred on both axes and moved one pixel down. With w = 58 and a label 50
        // wide, the text starts at x + 4.
        context.method_51439(font, method_25369(), x + (w - font.method_27525(method_25369())) / 2,
                y + (h - font.field_2000) / 2 + 1, color, true);
    }

    @Override
    public void method_25348(class_11909 event, boolean doubleClick) {
        onPress.accept(this);
    }

    @Override
    protected void method_47399(class_6382 output) {
    }
}
