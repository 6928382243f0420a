package com.welraro.core.event;

/**
 * Base of every event posted on the {@link EventBus}. The cancel state lives here, so events that
 * only declare {@link Cancellable} get it too; the poster reads it after posting.
 */
public abstract class Event {
    private volatile boolean cancelled = false;

    /**
     * Whether handlers run even when the player is not on the game server.
     */
    public boolean alwaysFire() {
        return false;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void cancel() {
        this.cancelled = true;
    }
}
