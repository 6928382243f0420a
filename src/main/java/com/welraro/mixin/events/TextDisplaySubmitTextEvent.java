/*
 * Carries one text display line submit: the entity, render state, cached info, collector, pose and
 * display mode, plus the scalar submit arguments. Every field is final and set once in the
 * constructor. The event offers getters and no setters, so the submit's arguments cannot be
 * changed through it.
 */
package com.welraro.mixin.events;

import com.welraro.core.event.Cancellable;
import com.welraro.core.event.Event;

import net.minecraft.class_10071;
import net.minecraft.class_11785;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_8113;

/**
 * Posted before a text display submits one line of its text, with the submit call's shadow flag,
 * light, colour, background and outline arguments. Cancelling skips the submit.
 */
public class TextDisplaySubmitTextEvent extends Event implements Cancellable {

    private final class_8113.class_8123 entity;
    private final class_10071 state;
    /**
     * Taken from a local of the wrapped render method, not from the render state.
     */
    private final class_8113.class_8123.class_8125 cachedInfo;
    private final class_11785 collector;
    private final class_4587 pose;
    private final class_327.class_6415 displayMode;
    private final boolean shadow;
    /**
     * light, color, background and outline are the raw int arguments of the submit call, stored
     * without conversion.
     */
    private final int light;
    private final int color;
    private final int background;
    private final int outline;

    /**
     * Argument order differs from the wrapped submit call: shadow comes after the display mode
     * here but before it in the call, so callers must follow this signature.
     */
    public TextDisplaySubmitTextEvent(class_8113.class_8123 entity, class_10071 state, class_8113.class_8123.class_8125 cachedInfo,
                                      class_11785 collector, class_4587 pose, class_327.class_6415 displayMode,
                                      boolean shadow, int light, int color, int background, int outline) {
        this.entity = entity;
        this.state = state;
        this.cachedInfo = cachedInfo;
        this.collector = collector;
        this.pose = pose;
        this.displayMode = displayMode;
        this.shadow = shadow;
        this.light = light;
        this.color = color;
        this.background = background;
        this.outline = outline;
    }

    public class_8113.class_8123 getEntity() {
        return this.entity;
    }

    public class_10071 getState() {
        return this.state;
    }

    public class_8113.class_8123.class_8125 getCachedInfo() {
        return this.cachedInfo;
    }

    public class_11785 getCollector() {
        return this.collector;
    }

    public class_4587 getPose() {
        return this.pose;
    }

    public class_327.class_6415 getDisplayMode() {
        return this.displayMode;
    }

    /**
     * The shadow flag exactly as it was passed to the submit call.
     */
    public boolean isShadow() {
        return this.shadow;
    }

    public int getLight() {
        return this.light;
    }

    public int getColor() {
        return this.color;
    }

    public int getBackground() {
        return this.background;
    }

    public int getOutline() {
        return this.outline;
    }
}
