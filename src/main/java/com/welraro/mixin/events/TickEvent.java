package com.welraro.mixin.events;

import com.welraro.core.event.Event;

/**
 * Posted at the end of every client tick.
 */
public class TickEvent extends Event {
}
