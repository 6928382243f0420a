package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import net.minecraft.class_1297;

/**
 * Posted with the vanilla decision whether a player's name tag is shown; the value set by a
 * listener is the one the renderer uses.
 */
public class ShouldShowAvatarNameTagEvent extends Event {

    private final class_1297 entity;
    private boolean show;

    public ShouldShowAvatarNameTagEvent(class_1297 entity, boolean show) {
        this.entity = entity;
        this.show = show;
    }

    public class_1297 getEntity() {
        return this.entity;
    }

    public boolean isShow() {
        return this.show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
