package com.welraro.service.connection.event;

import com.welraro.core.event.Event;

/**
 * Posted by MultiplayerConnectionService when the client joins or leaves a Wynncraft server.
 */
public final class WynncraftConnectionEvents {
    private WynncraftConnectionEvents() {}

    public static class Join extends Event {
    }

    public static class Disconnect extends Event {
    }
}
