/*
 * Subclasses supply parse, add and optionally format; this class builds the minus, field and plus
 * widgets, commits field text on unfocus and steps the stored value on each press. Both paths end
 * in refresh, so the field shows the formatted config value after every change.
 */
package com.welraro.screen.config.setting;

import com.welraro.constant.ColorInteger;
import com.welraro.persistent.config.Config;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.screen.widget.TextFieldWidget;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.util.general.McUtils;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_339;

/**
 * Edits a value as text between a "-" and a "+" button that step it by a delta. Text that does
 * not parse is dropped and the field shows the stored value again.
 */
public abstract class StepSettingBuilder<T> implements SettingBuilder {
    private static final int FIELD_WIDTH = 50, HEIGHT = 12, BUTTON = 12, GAP = 2;

    protected final Config<T> config;
    private TextFieldWidget field;

    protected StepSettingBuilder(Config<T> config) {
        this.config = config;
    }

    @Override
    public List<EntryChild> buildSettingWidgets() {
        field = new TextFieldWidget(McUtils.getTextRenderer(), FIELD_WIDTH, HEIGHT, class_2561.method_43470(format(config.get())));
        field.setOnUnfocus(w -> {
            try {
                // Parse failures must be NumberFormatException to be ignored; other exceptions are
                // not caught here.
                config.set(parse(w.method_1882().strip()));
            } catch (NumberFormatException ignored) {
            }
            // The field is always rewritten, so accepted text is normalised too: typing 5 in a
            // double field shows 5.0.
            refresh();
        });
        TextButtonWidget minus = new TextButtonWidget(BUTTON, HEIGHT, class_2561.method_43470("-"), ColorInteger.GRAY, ColorInteger.RED, b -> step(-1));
        TextButtonWidget plus = new TextButtonWidget(BUTTON, HEIGHT, class_2561.method_43470("+"), ColorInteger.GRAY, ColorInteger.GREEN, b -> step(1));
        // Offsets from the right end: plus at 0, field at 14, minus at 66.
        return List.of(wrap(minus, BUTTON + GAP + FIELD_WIDTH + GAP), wrap(field, BUTTON + GAP), wrap(plus, 0));
    }

    private EntryChild wrap(class_339 widget, int endOffset) {
        // Relies on field being assigned before wrap is called.
        return new EntryChild(widget).setXEndOffsetPc(SUFFIX_SPACE_PC).setXEndOffset(endOffset).setFocusableOnClick(widget == field);
    }

    private void step(int direction) {
        // Steps from the stored value, not from text still in the field.
        config.set(add(config.get(), direction));
        refresh();
    }

    @Override
    public void refresh() {
        field.method_1852(format(config.get()));
    }

    @Override
    public int getTotalSuffixWidth(int entryWidth) {
        // Example: entryWidth 300 gives 6 + 24 + 4 + 50 + 3 = 87.
        return (int) (SUFFIX_SPACE_PC * entryWidth) + 2 * BUTTON + 2 * GAP + FIELD_WIDTH + getSmallSpace(entryWidth);
    }

    @Override
    public Config<T> getConfig() {
        return config;
    }

    protected String format(T value) {
        return String.valueOf(value);
    }

    protected abstract T parse(String text);

    /**
     * The value moved by one delta in the given direction (1 or -1).
     */
    protected abstract T add(T value, int direction);
}
