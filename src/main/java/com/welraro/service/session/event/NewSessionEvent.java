package com.welraro.service.session.event;

import com.welraro.core.event.Event;

/**
 * Posted by SessionService, at PRE and then at POST, each time the player joins Wynncraft.
 */
public class NewSessionEvent extends Event {
}
