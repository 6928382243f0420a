package com.welraro.mixin.events;

import com.welraro.core.event.Event;

/**
 * Posted once, when the client has finished its first resource load.
 */
public class FinishLoadingResourcesEvent extends Event {
}
