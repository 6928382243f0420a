/*
 * Holds the text, colours and press action of a button placed among settings, for the config
 * screen to build a widget from.
 */
package com.welraro.persistent.config.component;

import com.welraro.screen.widget.TextButtonWidget;

import java.util.function.Consumer;

import lombok.Getter;

import net.minecraft.class_2561;

/**
 * A text button between settings; its arguments are those of {@link TextButtonWidget}.
 */
@Getter
public class ConfigButton extends ConfigEntry<ConfigButton> {
    private final class_2561 text;
    private final int color;
    private final int hoverColor;
    private final Consumer<TextButtonWidget> onPress;

    public ConfigButton(class_2561 text, int color, int hoverColor, Consumer<TextButtonWidget> onPress) {
        // The text's plain string becomes the display name, so two buttons with the same text
        // share a name.
        super(text.getString());
        this.text = text;
        this.color = color;
        this.hoverColor = hoverColor;
        this.onPress = onPress;
    }
}
