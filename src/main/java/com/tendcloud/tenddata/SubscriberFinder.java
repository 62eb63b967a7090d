package com.tendcloud.tenddata;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Finds the subscriber methods of an object: its public methods named "onEvent..." that take one
 * parameter, grouped by that parameter's class.
 */
final class SubscriberFinder {
    private SubscriberFinder() {
    }

    static Map<Class<?>, Set<EventHandler>> findAllSubscribers(Object listener) {
        Map<Class<?>, Set<EventHandler>> handlers = new HashMap<Class<?>, Set<EventHandler>>();
        for (Method method : listener.getClass().getMethods()) {
            if (method.getName().startsWith("onEvent") && method.getParameterTypes().length == 1
                    && !method.isBridge() && !method.isSynthetic()) {
                Class<?> eventType = method.getParameterTypes()[0];
                Set<EventHandler> set = handlers.get(eventType);
                if (set == null) {
                    set = new HashSet<EventHandler>();
                    handlers.put(eventType, set);
                }
                set.add(new EventHandler(listener, method));
            }
        }
        return handlers;
    }
}
