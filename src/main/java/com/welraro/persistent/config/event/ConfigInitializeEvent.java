package com.welraro.persistent.config.event;

import com.welraro.core.event.Event;

/**
 * Posted at POST once the config values are applied and every feature is initialized.
 */
public class ConfigInitializeEvent extends Event {
    @Override
    public boolean alwaysFire() {
        return true;
    }
}
