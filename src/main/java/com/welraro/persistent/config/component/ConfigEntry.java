package com.welraro.persistent.config.component;

import com.welraro.screen.config.setting.SettingBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;

/**
 * One row of a feature's settings menu. The chained setters return the entry's own type S.
 */
public abstract class ConfigEntry<S extends ConfigEntry<S>> {
    private String displayName;
    private class_2561 description = class_2561.method_43473();
    private Function<? super S, Boolean> menuDisplayRequirement = entry -> true;
    private final List<Consumer<SettingBuilder>> builderModifiers = new ArrayList<>();

    protected ConfigEntry(String displayName) {
        this.displayName = displayName;
    }

    @SuppressWarnings("unchecked")
    protected S self() {
        return (S) this;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public S setDisplayName(String displayName) {
        this.displayName = displayName;
        return this.self();
    }

    public class_2561 getDescription() {
        return this.description;
    }

    public S setDescription(String description) {
        return this.setDescription(class_2561.method_43470(description));
    }

    public S setDescription(class_2561 description) {
        this.description = description;
        return this.self();
    }

    /**
     * The entry is listed in the menu only while this returns true.
     */
    public S setMenuDisplayRequirement(Function<? super S, Boolean> requirement) {
        this.menuDisplayRequirement = requirement;
        return this.self();
    }

    public boolean shouldDisplay() {
        return this.menuDisplayRequirement.apply(this.self());
    }

    /**
     * Adjusts the widget builder the config screen makes for this entry.
     */
    public S modifyBuilder(Consumer<SettingBuilder> modifier) {
        this.builderModifiers.add(modifier);
        return this.self();
    }

    public void applyBuilderModifiers(SettingBuilder builder) {
        this.builderModifiers.forEach(modifier -> modifier.accept(builder));
    }

    /**
     * Drops the entry's stored values from the config.
     */
    public void unregister() {
    }
}
