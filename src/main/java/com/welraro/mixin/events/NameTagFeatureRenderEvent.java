/*
 * Event carrying the buffer source handed to the name tag renderer hook, with alwaysFire answering
 * true for every instance.
 */
package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import net.minecraft.class_4597;

public class NameTagFeatureRenderEvent extends Event {

    private final class_4597.class_4598 bufferSource;

    public NameTagFeatureRenderEvent(class_4597.class_4598 bufferSource) {
        this.bufferSource = bufferSource;
    }

    @Override
    public boolean alwaysFire() {
        return true;
    }

    public class_4597.class_4598 getBufferSource() {
        return this.bufferSource;
    }
}
