/*
 * The two points at which an event is posted; each handler picks one.
 */
package com.welraro.core.event;

public enum Phase {
    PRE,
    POST
}
