/*
 * ConfigScreen asks of for a builder per entry, calls buildSettingWidgets, then calls
 * getTotalSuffixWidth to size the name label, so implementations report widths after building.
 * create picks the implementation by entry type, then by the runtime class of the value:
 * specialised builders for positions, colours and numbers, and WidgetSettingBuilder for titles,
 * buttons, toggles, enum cycles, text and entries with no editor. Each builder treats the config
 * as the source of truth and shows it again through refresh.
 */
package com.welraro.screen.config.setting;

import com.welraro.constant.ColorInteger;
import com.welraro.persistent.config.ColorConfigImpl;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.PositionConfig;
import com.welraro.persistent.config.SpectrumConfig;
import com.welraro.persistent.config.ValueConfig;
import com.welraro.persistent.config.component.ConfigButton;
import com.welraro.persistent.config.component.ConfigEntry;
import com.welraro.persistent.config.component.ConfigTitle;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.screen.widget.TextFieldWidget;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.util.general.McUtils;

import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_339;

/**
 * Builds the widgets that edit one config in a row of the config screen. The widgets sit at the
 * right end of the row; the setting name takes the space left of their total width.
 */
public interface SettingBuilder {
    /**
     * Share of the row width kept right of the widgets; builders pass it to setXEndOffsetPc and
     * count it again in getTotalSuffixWidth, so the label stays clear of them.
     */
    float SUFFIX_SPACE_PC = 0.02f;

    List<EntryChild> buildSettingWidgets();

    /**
     * Shows the config's current value in the built widgets.
     */
    default void refresh() {
    }

    int getTotalSuffixWidth(int entryWidth);

    ConfigEntry<?> getConfig();

    default int getSmallSpace(int entryWidth) {
        // One per cent of the row, at least 2: 300 gives 3, 150 gives 2.
        return Math.max(2, entryWidth / 100);
    }

    /**
     * A title row: the name shown as a header, with no widgets.
     */
    default boolean isTitle() {
        return false;
    }

    /**
     * The builder for a menu entry, chosen by its type, then by its value type. The entry's builder
     * modifiers run on it.
     */
    static SettingBuilder of(ConfigEntry<?> entry) {
        SettingBuilder builder = create(entry);
        // Modifiers run before any widget is built, so a setting such as a step delta is in place
        // for buildSettingWidgets.
        entry.applyBuilderModifiers(builder);
        return builder;
    }

    @SuppressWarnings("unchecked")
    private static SettingBuilder create(ConfigEntry<?> entry) {
        // Checks run in order and the first match wins, so an entry matching several types gets
        // the earlier builder.
        if (entry instanceof ConfigTitle) return new WidgetSettingBuilder(entry, null, w -> {}) {
            @Override
            public boolean isTitle() {
                return true;
            }
        };
        if (entry instanceof ConfigButton button) return new WidgetSettingBuilder(entry, () -> new TextButtonWidget(button.getText(),
                button.getColor(), button.getHoverColor(), button.getOnPress()).useBackgroundAndBorder(true), w -> {});
        if (entry instanceof PositionConfig position) return new PositionSettingBuilder(position);
        if (entry instanceof ColorConfigImpl color) return new ColorSettingBuilder(color);
        if (entry instanceof FixedValueConfig<?> fixed) return cycle(fixed);
        if (entry instanceof OverlayConfig overlay) return toggle(entry, overlay.getEnabledConfig());
        // Non-value entries and spectrums get a bare name row with no widget.
        if (!(entry instanceof ValueConfig<?, ?> config) || entry instanceof SpectrumConfig) return new WidgetSettingBuilder(entry, null, w -> {});
        // The editor is chosen from the current value's runtime class, so a null value matches
        // none of the checks and falls through to the text field.
        Object value = config.get();
        if (value instanceof Boolean) return toggle(entry, (ValueConfig<Boolean, ?>) config);
        if (value instanceof Integer) return new IntegerSettingBuilder((Config<Integer>) config);
        if (value instanceof Double) return new DoubleSettingBuilder((Config<Double>) config);
        if (value instanceof Duration) return new DurationSettingBuilder((Config<Duration>) config);
        // Anything else is treated as text: the field writes on unfocus and is reset from the
        // config on refresh.
        Config<String> text = (Config<String>) config;
        return new WidgetSettingBuilder(entry, () -> new TextFieldWidget(McUtils.getTextRenderer(), 100, 12, class_2561.method_43470(text.get()))
                .setOnUnfocus(w -> text.set(w.method_1882())), w -> ((TextFieldWidget) w).method_1852(text.get()));
    }

    private static SettingBuilder toggle(ConfigEntry<?> entry, ValueConfig<Boolean, ?> config) {
        // The same show relabels the button after the build, on refresh and after each click.
        Consumer<class_339> show = w -> w.method_25355(config.get()
                ? class_2561.method_43470("✔ Enabled").method_54663(ColorInteger.GREEN)
                : class_2561.method_43470("✘ Disabled").method_54663(ColorInteger.RED));
        return new WidgetSettingBuilder(entry, () -> new TextButtonWidget(60, 14, class_2561.method_43473(),
                ColorInteger.GRAY, ColorInteger.WHITE, b -> {
                    config.set(!config.get());
                    show.accept(b);
                }).useBackgroundAndBorder(true), show);
    }

    /**
     * A click moves to the next constant of the value's enum, wrapping round.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static SettingBuilder cycle(FixedValueConfig fixed) {
        Consumer<class_339> show = w -> w.method_25355(class_2561.method_43470(((FixedValueConfig.FixedValueEnum<?>) fixed.get()).getName()));
        return new WidgetSettingBuilder(fixed, () -> new TextButtonWidget(100, 14, class_2561.method_43473(),
                ColorInteger.YELLOW, ColorInteger.WHITE, b -> {
                    // getDeclaringClass gives the enum type even for constants that have their own
                    // bodies.
                    Enum<?> current = (Enum<?>) fixed.get();
                    Object[] values = current.getDeclaringClass().getEnumConstants();
                    // Example: with three constants, ordinal 2 goes to (2 + 1) % 3 = 0.
                    fixed.set(values[(current.ordinal() + 1) % values.length]);
                    show.accept(b);
                }).useBackgroundAndBorder(true), show);
    }
}
