package com.welraro.core.event;

/**
 * Marks an event whose poster acts on {@link Event#isCancelled()}.
 */
public interface Cancellable {
}
