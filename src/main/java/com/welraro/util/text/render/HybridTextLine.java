package com.welraro.util.text.render;

import com.welraro.util.text.WynncraftFontTexts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5250;

/**
 * One line of text pieces, textures and blank space, drawn left to right.
 */
public class HybridTextLine {
    private final List<Object> nodes = new ArrayList<>();

    private HybridTextLine() {
    }

    public static HybridTextLine newLine() {
        return new HybridTextLine();
    }

    public HybridTextLine addText(String text) {
        return addText(class_2561.method_43470(text));
    }

    public HybridTextLine addText(class_2561 text) {
        nodes.add(text);
        return this;
    }

    /** The texture at the height of a text line, square. */
    public HybridTextLine addTexture(class_2960 texture) {
        return addNode(TextureNode.of(texture, 9, 9));
    }

    public HybridTextLine addNode(TextureNode node) {
        nodes.add(node);
        return this;
    }

    /** The width of one space character. */
    public HybridTextLine addSpace() {
        return addText(" ");
    }

    /** Blank space of the given width in pixels. */
    public HybridTextLine addSpace(int width) {
        nodes.add(width);
        return this;
    }

    public int getWidth(class_327 font) {
        int width = 0;
        for (Object node : nodes) {
            if (node instanceof class_2561 text) width += font.method_27525(text);
            else if (node instanceof TextureNode texture) width += texture.getWidth();
            else width += (Integer) node;
        }
        return width;
    }

    public void render(class_332 context, class_327 font, int x, int y, int color) {
        for (Object node : nodes) {
            if (node instanceof class_2561 text) {
                context.method_51439(font, text, x, y, color, true);
                x += font.method_27525(text);
            } else if (node instanceof TextureNode texture) {
                texture.render(context, x, y, font.field_2000);
                x += texture.getWidth();
            } else {
                x += (Integer) node;
            }
        }
    }

    /** Draws the line centred between left and right. */
    public void renderCenter(class_332 context, class_327 font, int left, int right, int y, int color) {
        render(context, font, left + (right - left - getWidth(font)) / 2, y, color);
    }

    /** The line as one text for chat: textures become texture-font glyphs, space offset glyphs. */
    public class_2561 register() {
        class_5250 text = class_2561.method_43473();
        for (Object node : nodes) {
            if (node instanceof class_2561 part) text.method_10852(part);
            else if (node instanceof TextureNode texture) text.method_10852(texture.toText());
            else text.method_10852(WynncraftFontTexts.getOffsetChar((Integer) node));
        }
        return text;
    }
}
