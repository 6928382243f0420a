package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import net.minecraft.class_5481;

import org.jetbrains.annotations.Nullable;

/**
 * Posted when an edit box formats its text for drawing. A return value set by a listener is drawn
 * instead of the default formatting.
 */
public class EditBoxApplyFormatEvent extends Event {

    private final String string;
    @Nullable
    private class_5481 returnValue;

    public EditBoxApplyFormatEvent(String string) {
        this.string = string;
    }

    public String getString() {
        return this.string;
    }

    @Nullable
    public class_5481 getReturnValue() {
        return this.returnValue;
    }

    public void setReturnValue(class_5481 returnValue) {
        this.returnValue = returnValue;
    }
}
