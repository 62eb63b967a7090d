/*
 * Routes posted objects to registered handlers through one process-wide instance. register gets an
 * object's handlers from SubscriberFinder, keyed by event class, and adds them to the shared
 * subscriptions map. post walks the event's class and superclass chain, queues a PendingPost for
 * each handler found, and then drains the calling thread's queue. Each thread has its own queue
 * and dispatch flag, so a handler that posts again only enqueues. A post that reaches no handler
 * is posted again wrapped in a DeadEvent, and failures are swallowed.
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

public final class EventBus2 {

    /**
     * Maps an exact event class to its handlers; the sets are CopyOnWriteArraySet, so post can
     * iterate them while register or unregister change them.
     */
    private final ConcurrentMap<Class<?>, Set<EventHandler>> subscriptions = new ConcurrentHashMap<Class<?>, Set<EventHandler>>();

    /**
     * FIFO of deliveries waiting to run, one per thread; a thread only ever drains its own queue.
     */
    private final ThreadLocal<ConcurrentLinkedQueue<PendingPost>> eventQueues = new ThreadLocal<ConcurrentLinkedQueue<PendingPost>>() {
        @Override
        protected ConcurrentLinkedQueue<PendingPost> initialValue() {
            return new ConcurrentLinkedQueue<PendingPost>();
        }
    };

    /**
     * True while this thread is inside dispatchQueuedEvents; it stops nested draining.
     */
    private final ThreadLocal<Boolean> dispatching = new ThreadLocal<Boolean>() {
        @Override
        protected Boolean initialValue() {
            return false;
        }
    };

    /**
     * Stores the supertype set for each concrete event class, so the superclass walk runs once per
     * class.
     */
    private final Map<Class<?>, Set<Class<?>>> eventTypesCache = new ConcurrentHashMap<Class<?>, Set<Class<?>>>();

    private static volatile EventBus2 instance;

    private EventBus2() {
    }

    /**
     * Double-checked locking; the volatile field makes the finished instance visible to other
     * threads once it is assigned.
     */
    public static EventBus2 getInstance() {
        if (instance == null) {
            synchronized (EventBus2.class) {
                if (instance == null) {
                    instance = new EventBus2();
                }
            }
        }
        return instance;
    }

    /**
     * Collects the class and each superclass up to Object; interfaces are not added. For B extends
     * A the result is {B, A, Object}, so handlers subscribed to Object receive every event.
     */
    private Set<Class<?>> getAllSupertypes(Class<?> clazz) {
        try {
            List<Class<?>> current = new LinkedList<Class<?>>();
            Set<Class<?>> classes = new HashSet<Class<?>>();
            current.add(clazz);
            while (!current.isEmpty()) {
                Class<?> next = current.remove(0);
                classes.add(next);
                Class<?> superclass = next.getSuperclass();
                if (superclass != null) {
                    current.add(superclass);
                }
            }
            return classes;
        } catch (Throwable unused) {
            return null;
        }
    }

    /**
     * If a handler posts while this loop runs, the inner call returns at the flag check, and this
     * loop delivers its entries after the current handler, keeping FIFO order.
     */
    protected void dispatchQueuedEvents() {
        if (dispatching.get())
            return;
        try {
            dispatching.set(true);
            PendingPost pending;
            while ((pending = eventQueues.get().poll()) != null) {
                // Skips handlers that unregister invalidated after their entry was queued.
                if (pending.handler.isValid()) {
                    invokeHandler(pending.event, pending.handler);
                }
            }
        } finally {
            // Reset in finally so an exception cannot leave dispatch switched off for this thread.
            dispatching.set(false);
        }
    }

    public void post(Object event) {
        if (event == null)
            return;
        try {
            Set<Class<?>> eventTypes = getEventTypes(event.getClass());
            boolean hasDispatch = false;
            for (Class<?> clazz : eventTypes) {
                Set<EventHandler> handlers = getSubscriptions(clazz);
                if ((handlers != null) && !handlers.isEmpty()) {
                    hasDispatch = true;
                    for (EventHandler handler : handlers)
                        enqueue(event, handler);
                }
            }

            // The instanceof check keeps an unhandled DeadEvent from being wrapped again without
            // end.
            if(!hasDispatch && !(event instanceof DeadEvent)){
                post(new DeadEvent(this, event));
            }

            dispatchQueuedEvents();
        } catch (Throwable unused) {
        }
    }

    public void register(Object object) {
        if (object == null)
            return;
        try {
            Map<Class<?>, Set<EventHandler>> eventTypes = SubscriberFinder.findAllSubscribers(object);
            for (Map.Entry<Class<?>, Set<EventHandler>> entry : eventTypes.entrySet()) {
                Set<EventHandler> subscriptions = this.subscriptions.get(entry.getKey());
                if (subscriptions == null) {
                    subscriptions = new CopyOnWriteArraySet<EventHandler>();
                    // putIfAbsent settles a race with another registering thread, and the set
                    // stored first is the one used.
                    Set<EventHandler> existing = this.subscriptions.putIfAbsent(entry.getKey(), subscriptions);
                    if (existing != null) {
                        subscriptions = existing;
                    }
                }
                // Stop at the first event type whose handlers were all registered already.
                if (!subscriptions.addAll(entry.getValue())) {
                    return;
                }
            }
        } catch (Throwable unused) {
        }
    }

    public void unregister(Object object) {
        if (object == null)
            return;
        try {
            Map<Class<?>, Set<EventHandler>> eventTypes = SubscriberFinder.findAllSubscribers(object);

            for (Map.Entry<Class<?>, Set<EventHandler>> entry : eventTypes.entrySet()) {
                Set<EventHandler> currentSubscriptions = getSubscriptions(entry.getKey());
                Collection<EventHandler> eventMethodsInListener = entry.getValue();
                // Returns at the first event type whose handlers are not all present, leaving the
                // types after it untouched.
                if (currentSubscriptions == null || !currentSubscriptions.containsAll(eventMethodsInListener)) {
                    return;
                }
                // Invalidating before removal makes entries already queued for these handlers get
                // dropped at dispatch.
                for (EventHandler handler : currentSubscriptions) {
                    if (eventMethodsInListener.contains(handler)) {
                        handler.invalidate();
                    }
                }
                currentSubscriptions.removeAll(eventMethodsInListener);
            }
        } catch (Throwable unused) {
        }
    }

    protected void enqueue(Object event, EventHandler handler) {
        try {
            eventQueues.get().offer(new PendingPost(event, handler));
        } catch (Throwable unused) {
        }
    }

    /**
     * Returns the live shared set, or null when nothing is registered for this exact type.
     */
    Set<EventHandler> getSubscriptions(Class<?> eventType) {
        try {
            return subscriptions.get(eventType);
        } catch (Throwable unused) {
            return null;
        }
    }

    protected void invokeHandler(Object event, EventHandler handler) {
        try {
            handler.handleEvent(event);
        } catch (Throwable unused) {
        }
    }

    /**
     * Threads that call this at the same time for a new class may each compute the set; the
     * results are equal.
     */
    Set<Class<?>> getEventTypes(Class<?> eventClass) {
        try {
            Set<Class<?>> eventTypes = eventTypesCache.get(eventClass);
            if (eventTypes == null) {
                eventTypes = getAllSupertypes(eventClass);
                eventTypesCache.put(eventClass, eventTypes);
            }
            return eventTypes;
        } catch (Throwable unused) {
            return null;
        }
    }

    /**
     * Pairs an event with one target handler so that delivery can wait for the drain loop.
     */
    static class PendingPost {
        final Object event;
        final EventHandler handler;

        public PendingPost(Object event, EventHandler handler) {
            this.event = event;
            this.handler = handler;
        }
    }

}
