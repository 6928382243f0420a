package com.welraro.core.persistent.manager.event;

import com.welraro.core.event.Event;

/**
 * Posted at POST once every persistent data manager has loaded.
 */
public class PersistentInitializeEvent extends Event {
    @Override
    public boolean alwaysFire() {
        return true;
    }
}
