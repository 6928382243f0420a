package com.welraro.service.vision.event;

import com.welraro.core.event.Event;

/**
 * Posted by VisionAuth each time it signs in to Vision and gets a new token.
 */
public class VisionAuthenticatedEvent extends Event {
}
