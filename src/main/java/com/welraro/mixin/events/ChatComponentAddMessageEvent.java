package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import net.minecraft.class_2561;

/**
 * Posted before a message is added to the chat component. The message set by a listener is the
 * one that is added.
 */
public class ChatComponentAddMessageEvent extends Event {

    private class_2561 message;

    public ChatComponentAddMessageEvent(class_2561 message) {
        this.message = message;
    }

    public class_2561 getMessage() {
        return this.message;
    }

    public void setMessage(class_2561 message) {
        this.message = message;
    }
}
