/*
 * Renders a message as a stack of wrapped lines. The constructor and every change of text or width
 * run rewrap, which passes the message and maxWidth to the font's wrapping call, caches the
 * resulting lines and sets the widget height to the line count times the font's line height field.
 * Rendering then draws each cached line downward from the widget's position, shifting it right for
 * CENTER or END alignment. Color, shadow and alignment are only read at draw time, so changing
 * them needs no rewrap.
 */
package com.welraro.screen.widget;

import com.welraro.util.text.TextBlock;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_5481;
import net.minecraft.class_6382;

public class WrappedTextWidget extends class_339 {
    private final class_327 font;
    private int maxWidth;
    private List<class_5481> wrappedLines = List.of();
    private int color = -1;
    private boolean shadow = true;
    private WrappedTextWidget.Alignment alignment = WrappedTextWidget.Alignment.START;

    public WrappedTextWidget(int x, int y, class_2561 message, int maxWidth) {
        this(x, y, message, class_310.method_1551().field_1772, maxWidth);
    }

    public WrappedTextWidget(int x, int y, class_2561 message, class_327 font, int maxWidth) {
        super(x, y, maxWidth, 0, message);
        this.font = font;
        // Clamping to at least 1 keeps a zero or negative width from reaching the wrapping call.
        // The width given to super is not clamped, so a width of 0 gives a widget width of 0 but
        // wraps at 1.
        this.maxWidth = Math.max(1, maxWidth);
        // The super call sets height to 0, and this call sets the real height, so the size is
        // valid once the constructor returns.
        this.rewrap();
    }

    public WrappedTextWidget(int x, int y, TextBlock block) {
        this(x, y, block.toText(), block.widest());
    }

    public void setText(class_2561 message) {
        this.method_25355(message);
    }

    @Override
    public void method_25355(class_2561 message) {
        // The message must be stored first, because rewrap reads it back through the getter. The
        // reverse order would wrap the old text.
        super.method_25355(message);
        this.rewrap();
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = Math.max(1, maxWidth);
        // Unlike the constructor, this also sets the widget width field, so the widget width and
        // the wrap width stay equal to the clamped value.
        this.field_22758 = this.maxWidth;
        this.rewrap();
    }

    public void setColor(int color) {
        this.color = color;
    }

    private void rewrap() {
        this.wrappedLines = this.font.method_1728(this.method_25369(), this.maxWidth);
        // Example: 3 wrapped lines with a line height of 9 give a height of 27.
        this.field_22759 = this.wrappedLines.size() * this.font.field_2000;
    }

    @Override
    protected void method_48579(class_332 graphics, int mouseX, int mouseY, float delta) {
        int lineY = this.method_46427();

        for (class_5481 line : this.wrappedLines) {
            int lineX = this.method_46426();
            if (this.alignment == WrappedTextWidget.Alignment.CENTER || this.alignment == WrappedTextWidget.Alignment.END) {
                int lineWidth = this.font.method_30880(line);
                if (this.alignment == WrappedTextWidget.Alignment.CENTER) {
                    // Example: a widget width of 100 and a line width of 40 give an offset of 30.
                    // Integer division drops odd halves, and a line wider than the widget gets a
                    // negative offset.
                    lineX += (this.method_25368() - lineWidth) / 2;
                } else {
                    lineX += this.method_25368() - lineWidth;
                }
            }

            graphics.method_51430(this.font, line, lineX, lineY, this.color, this.shadow);
            lineY += this.font.field_2000;
        }
    }

    @Override
    protected void method_47399(class_6382 output) {
    }

    public class_327 getFont() {
        return this.font;
    }

    public int getMaxWidth() {
        return this.maxWidth;
    }

    public List<class_5481> getWrappedLines() {
        // Returns the cached list itself. Each rewrap replaces this list with a new one instead of
        // changing it.
        return this.wrappedLines;
    }

    public int getColor() {
        return this.color;
    }

    public boolean isShadow() {
        return this.shadow;
    }

    public WrappedTextWidget.Alignment getAlignment() {
        return this.alignment;
    }

    public WrappedTextWidget setAlignment(WrappedTextWidget.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public static enum Alignment {
        START,
        CENTER,
        END;
    }
}
