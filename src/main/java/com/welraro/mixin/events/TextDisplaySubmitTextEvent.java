package com.welraro.mixin.events;

import com.welraro.core.event.Cancellable;
import com.welraro.core.event.Event;

import net.minecraft.class_10071;
import net.minecraft.class_11785;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_8113;

/**
 * Posted before a text display submits one line of its text. b and i to i4 are the submit call's
 * shadow flag, light, colour, background and outline arguments. Cancelling skips the submit.
 */
public class TextDisplaySubmitTextEvent extends Event implements Cancellable {

    private final class_8113.class_8123 entity;
    private final class_10071 state;
    private final class_8113.class_8123.class_8125 cachedInfo;
    private final class_11785 collector;
    private final class_4587 pose;
    private final class_327.class_6415 displayMode;
    private final boolean b;
    private final int i;
    private final int i2;
    private final int i3;
    private final int i4;

    public TextDisplaySubmitTextEvent(class_8113.class_8123 entity, class_10071 state, class_8113.class_8123.class_8125 cachedInfo,
                                      class_11785 collector, class_4587 pose, class_327.class_6415 displayMode,
                                      boolean b, int i, int i2, int i3, int i4) {
        this.entity = entity;
        this.state = state;
        this.cachedInfo = cachedInfo;
        this.collector = collector;
        this.pose = pose;
        this.displayMode = displayMode;
        this.b = b;
        this.i = i;
        this.i2 = i2;
        this.i3 = i3;
        this.i4 = i4;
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

    public boolean isB() {
        return this.b;
    }

    public int getI() {
        return this.i;
    }

    public int getI2() {
        return this.i2;
    }

    public int getI3() {
        return this.i3;
    }

    public int getI4() {
        return this.i4;
    }
}
