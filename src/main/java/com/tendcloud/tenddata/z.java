/*
 * A process-wide event bus in which the static method a() supplies the single shared instance.
 * register asks SubscriberFinder for an object's handlers, grouped by event class, and merges them
 * into copy-on-write sets in subscriptions. post expands the event's class into itself plus its
 * superclasses, queues one (event, handler) pair per matching handler on the calling thread's
 * queue, then drains that queue. A thread that is already draining only enqueues, so a post made
 * inside a handler runs after the current handler returns instead of recursing. Throwables are
 * caught and dropped throughout.
 */
package com.tendcloud.tenddata;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArraySet;

public final class z {

    /**
     * One pending delivery; the handler is kept next to the event so its validity can be rechecked
     * when the entry is polled.
     */
    static class a {
        final Object event;
        final EventHandler handler;

        public a(Object event, EventHandler handler) {
            this.event = event;
            this.handler = handler;
        }
    }

    /**
     * Volatile so the double-checked locking in a() never hands out a partly built instance.
     */
    private static volatile z a;

    /**
     * Event class to its handlers; CopyOnWriteArraySet lets post iterate a snapshot while other
     * threads register or unregister.
     */
    private final ConcurrentMap<Class<?>, Set<EventHandler>> subscriptions;
    /**
     * Per-thread FIFO, so events posted on one thread are delivered on that same thread, in
     * posting order.
     */
    private final ThreadLocal<ConcurrentLinkedQueue<a>> eventQueues;
    /**
     * True while b() is draining on this thread; it makes a nested post only enqueue.
     */
    private final ThreadLocal<Boolean> dispatching;
    /**
     * Event class to the set holding that class and its superclasses, filled lazily by b(Class).
     */
    private final Map<Class<?>, Set<Class<?>>> eventTypesCache;

    public static z a() {
        if (a == null) {
            synchronized (z.class) {
                if (a == null) {
                    a = new z();
                }
            }
        }
        return a;
    }

    private z() {
        subscriptions = new ConcurrentHashMap<Class<?>, Set<EventHandler>>();
        eventQueues = new ThreadLocal<ConcurrentLinkedQueue<a>>() {
            @Override
            protected ConcurrentLinkedQueue<a> initialValue() {
                return new ConcurrentLinkedQueue<a>();
            }
        };
        dispatching = new ThreadLocal<Boolean>() {
            @Override
            protected Boolean initialValue() {
                return false;
            }
        };
        eventTypesCache = new ConcurrentHashMap<Class<?>, Set<Class<?>>>();
    }

    public void register(Object obj) {
        if (obj == null) {
            return;
        }
        try {
            Map<Class<?>, Set<EventHandler>> foundSubscribers = SubscriberFinder.findAllSubscribers(obj);
            for (Class<?> clazz : foundSubscribers.keySet()) {
                Set<EventHandler> subscribers = this.subscriptions.get(clazz);
                if (subscribers == null) {
                    subscribers = new CopyOnWriteArraySet<EventHandler>();
                    // If another thread installed a set between get and putIfAbsent, its set is
                    // used so neither thread's handlers are lost.
                    Set<EventHandler> existing = this.subscriptions.putIfAbsent(clazz, subscribers);
                    if (existing != null) {
                        subscribers = existing;
                    }
                }
                if (!subscribers.addAll(foundSubscribers.get(clazz))) {
                    return;
                }
            }
        } catch (Throwable e) {
        }
    }

    public void unregister(Object obj) {
        if (obj == null) {
            return;
        }
        try {
            Map<Class<?>, Set<EventHandler>> foundSubscribers = SubscriberFinder.findAllSubscribers(obj);
            for (Map.Entry<Class<?>, Set<EventHandler>> entry : foundSubscribers.entrySet()) {
                Set<EventHandler> currentSubscribers = a(entry.getKey());
                Collection<EventHandler> eventMethodsInListener = entry.getValue();
                if (currentSubscribers == null || !currentSubscribers.containsAll(eventMethodsInListener)) {
                    return;
                }
                for (EventHandler handler : currentSubscribers) {
                    if (eventMethodsInListener.contains(handler)) {
                        // Each removed handler is invalidated before removal. Queued entries test
                        // isValid() only when polled, not when posted.
                        handler.invalidate();
                    }
                }
                currentSubscribers.removeAll(eventMethodsInListener);
            }
        } catch (Throwable e) {
        }
    }

    public void post(Object event) {
        if (event == null) {
            return;
        }
        try {
            // For example, posting an Integer reaches handlers for Integer, Number and Object, so
            // an Object subscriber sees every event.
            Set<Class<?>> dispatchTypes = b(event.getClass());
            boolean dispatched = false;
            for (Class<?> eventType : dispatchTypes) {
                Set<EventHandler> wrappers = a(eventType);
                if (wrappers != null && !wrappers.isEmpty()) {
                    dispatched = true;
                    for (EventHandler wrapper : wrappers) {
                        a(event, wrapper);
                    }
                }
            }
            // Nothing was subscribed, so repost once wrapped in DeadEvent. The instanceof check keeps an
            // unhandled DeadEvent from being wrapped again without end.
            if (!dispatched && !(event instanceof DeadEvent)) {
                post(new DeadEvent(this, event));
            }
            // Draining happens after every handler has been queued; inside a handler this returns
            // at once and the outer drain loop delivers the new entries.
            b();
        } catch (Throwable e) {
        }
    }

    /**
     * Only enqueues; delivery waits for b() so it follows the per-thread ordering.
     */
    protected void a(Object event, EventHandler handler) {
        try {
            eventQueues.get().offer(new a(event, handler));
        } catch (Throwable e) {
        }
    }

    protected void b() {
        // already dispatching on this thread
        if (dispatching.get()) {
            return;
        }
        try {
            dispatching.set(true);
            a pending;
            // Polls until the queue is empty, so entries added by handlers during this loop are
            // delivered in the same drain.
            while ((pending = eventQueues.get().poll()) != null) {
                // Entries whose handler's isValid() is false at poll time are dropped.
                if (pending.handler.isValid()) {
                    b(pending.event, pending.handler);
                }
            }
        } finally {
            // In finally so the flag is cleared however the loop exits; otherwise later posts on
            // this thread would never be drained.
            dispatching.set(false);
        }
    }

    protected void b(Object event, EventHandler wrapper) {
        try {
            // A handler's exception is swallowed, so the remaining queued deliveries still run.
            wrapper.handleEvent(event);
        } catch (Throwable e) {
        }
    }

    Set<EventHandler> a(Class<?> eventType) {
        try {
            return subscriptions.get(eventType);
        } catch (Throwable e) {
        }
        return null;
    }

    Set<Class<?>> b(Class<?> eventType) {
        try {
            Set<Class<?>> types = this.eventTypesCache.get(eventType);
            if (types == null) {
                // Not cached
                types = getAllSupertypes(eventType);
                // Two threads may both miss and compute; they produce equal sets, so the later put
                // just replaces an equal value.
                this.eventTypesCache.put(eventType, types);
            }
            return types;
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Walks only getSuperclass, so interfaces are not included; the start class itself is always
     * in the result, and the walk ends at Object, whose superclass is null.
     */
    private Set<Class<?>> getAllSupertypes(Class<?> eventType) {
        try {
            List<Class<?>> queue = new LinkedList<Class<?>>();
            Set<Class<?>> types = new HashSet<Class<?>>();
            queue.add(eventType);
            while (!queue.isEmpty()) {
                Class<?> type = queue.remove(0);
                types.add(type);
                Class<?> parent = type.getSuperclass();
                if (parent != null) {
                    queue.add(parent);
                }
            }
            return types;
        } catch (Throwable e) {
        }
        return null;
    }

}
