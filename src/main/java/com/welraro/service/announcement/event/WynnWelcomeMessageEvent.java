/*
 * Wraps a welcome message in an Event subclass; the message is set once by the constructor and
 * only read back.
 */
package com.welraro.service.announcement.event;

import com.welraro.core.event.Event;

import net.minecraft.class_2561;

public class WynnWelcomeMessageEvent extends Event {
    private final class_2561 welcomeMessage;

    public WynnWelcomeMessageEvent(class_2561 welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }

    public class_2561 getWelcomeMessage() {
        return welcomeMessage;
    }

}
