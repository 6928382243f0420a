package com.welraro.core;

import com.welraro.core.event.EventBus;

/**
 * A listener that registers its event handlers on the bus when it is built.
 */
public abstract class ListenerComponent {
    protected ListenerComponent() {
        EventBus.getInstance().register(this);
    }

    public void unregister() {
        EventBus.getInstance().unregister(this);
    }
}
