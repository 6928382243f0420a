package com.welraro.core.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public one-argument method as a handler of that event type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {
    Phase phase() default Phase.PRE;

    /**
     * Runs the handler even while its feature is off and outside the game server.
     */
    boolean alwaysInvoke() default false;
}
