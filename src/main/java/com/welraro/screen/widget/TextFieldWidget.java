/*
 * A text field that starts filled with its message text. It calls an optional callback only when
 * the field changes from focused to unfocused.
 */
package com.welraro.screen.widget;

import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_342;

import org.jetbrains.annotations.Nullable;

/**
 * A text field that starts with the given text and reports when it loses focus.
 */
public class TextFieldWidget extends class_342 {
    private @Nullable Consumer<TextFieldWidget> onUnfocus;

    public TextFieldWidget(class_327 font, int width, int height, class_2561 text) {
        super(font, 0, 0, width, height, text);
        method_1852(text.getString());
    }

    public TextFieldWidget setOnUnfocus(@Nullable Consumer<TextFieldWidget> onUnfocus) {
        this.onUnfocus = onUnfocus;
        return this;
    }

    @Override
    public void method_25365(boolean focused) {
        // Focus is read before the super call changes it. Comparing the old and new states means
        // that unfocusing a field that is already unfocused does not fire the callback.
        boolean wasFocused = method_25370();
        super.method_25365(focused);
        if (wasFocused && !focused && onUnfocus != null) onUnfocus.accept(this);
    }
}
