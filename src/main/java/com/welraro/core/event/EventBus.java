/*
 * Keeps a flat list of handler methods found by reflection and calls each matching one when an
 * event is posted. register() scans a listener's public methods for the annotation and a single
 * Event-typed parameter. post() walks the list in registration order, filtering by phase,
 * parameter type, the owning feature's listening state and whether the player is on Wynncraft. A
 * handler that throws is logged, and the remaining handlers still run.
 */
package com.welraro.core.event;

import com.welraro.feature.Feature;
import com.welraro.service.Services;
import com.welraro.util.general.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;

/**
 * Dispatches events to the public {@link EventHandler} methods of registered objects. A handler
 * receives every event assignable to its parameter type that is posted in its phase.
 */
public class EventBus {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final EventBus INSTANCE = new EventBus();

    /**
     * Copy-on-write, so handlers can register or unregister while a post iterates. The running
     * post sees the list as it was when it began.
     */
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    private record Handler(Object listener, Method method, Class<?> type, EventHandler annotation) {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public static void postEvent(Event event, Phase phase) {
        INSTANCE.post(event, phase);
    }

    public void register(Object listener) {
        // getMethods returns public methods only, including inherited ones, so a non-public
        // handler method is never found.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                continue;
            }
            // Handlers may sit in classes that are not public themselves.
            method.setAccessible(true);
            this.handlers.add(new Handler(listener, method, method.getParameterTypes()[0], annotation));
        }
    }

    public void unregister(Object listener) {
        // Matches by identity, so an equal but distinct listener object removes nothing.
        this.handlers.removeIf(handler -> handler.listener == listener);
    }

    public void post(Event event) {
        this.post(event, Phase.PRE);
    }

    public void post(Event event, Phase phase) {
        // Looked up lazily, at most once per post, and only if some handler needs it.
        Boolean inWynncraft = null;
        for (Handler handler : this.handlers) {
            // isInstance means a handler for a supertype also receives events of its subclasses.
            if (handler.annotation.phase() != phase || !handler.type.isInstance(event)) continue;
            if (!handler.annotation.alwaysInvoke()) {
                if (handler.listener instanceof Feature feature && !feature.isListening()) continue;
                if (!event.alwaysFire()) {
                    if (inWynncraft == null) inWynncraft = Services.multiplayer != null && Services.multiplayer.isInWynncraft();
                    if (!inWynncraft) continue;
                }
            }
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException e) {
                LOGGER.error("Handler {} failed on {}", handler.method, event.getClass().getName(), e.getCause());
            } catch (IllegalAccessException e) {
                LOGGER.error("Handler {} is not accessible", handler.method, e);
            }
        }
    }
}
