/*
 * Generic builder behind titles, buttons, toggles, enum cycles and text fields: factory makes the
 * one widget, or is null for none, and update writes the config's value into it. ConfigScreen
 * relies on buildSettingWidgets running before getTotalSuffixWidth, which reads the built widget's
 * width.
 */
package com.welraro.screen.config.setting;

import com.welraro.persistent.config.component.ConfigEntry;
import com.welraro.screen.widget.TextFieldWidget;
import com.welraro.screen.widget.entrylist.EntryChild;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.class_339;

import org.jetbrains.annotations.Nullable;

/**
 * A setting edited through at most one widget. The update shows the config's value in it, after
 * building and on every refresh; a press that changes the value refreshes it too.
 */
class WidgetSettingBuilder implements SettingBuilder {
    private final ConfigEntry<?> config;
    private final @Nullable Supplier<class_339> factory;
    private final Consumer<class_339> update;
    private @Nullable class_339 widget;

    WidgetSettingBuilder(ConfigEntry<?> config, @Nullable Supplier<class_339> factory, Consumer<class_339> update) {
        this.config = config;
        this.factory = factory;
        this.update = update;
    }

    @Override
    public List<EntryChild> buildSettingWidgets() {
        // With no factory there is no widget, and the suffix width stays 0 so the name spans the
        // row.
        if (factory == null) return List.of();
        widget = factory.get();
        update.accept(widget);
        // Only text fields keep focus after a click.
        return List.of(new EntryChild(widget).setXEndOffsetPc(SUFFIX_SPACE_PC).setFocusableOnClick(widget instanceof TextFieldWidget));
    }

    @Override
    public void refresh() {
        // Before the first build there is nothing to update.
        if (widget != null) update.accept(widget);
    }

    @Override
    public int getTotalSuffixWidth(int entryWidth) {
        return widget == null ? 0 : (int) (SUFFIX_SPACE_PC * entryWidth) + widget.method_25368() + getSmallSpace(entryWidth);
    }

    @Override
    public ConfigEntry<?> getConfig() {
        return config;
    }
}
