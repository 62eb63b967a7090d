/*
 * Keeps at most one Listener per target object and passes a string value to all of them.
 * Registration is keyed by target, so a second addListener for the same target is ignored until
 * removeListener drops the first one. getInstance lazily creates a shared registry with
 * double-checked locking, but the public constructor also allows separate registries.
 */
package com.dalvino.helper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ListenerRegistry {

    private static volatile ListenerRegistry instance;
    private HashMap<Object, Listener> listeners;

    public static ListenerRegistry getInstance() {

        if (null == instance) {
            synchronized (ListenerRegistry.class) {
                if (null == instance) {
                    instance = new ListenerRegistry();
                }
            }
        }
        return instance;
    }

    public ListenerRegistry() {
        listeners = new HashMap<>();
    }


    public void addListener(Object target, Listener listener) {
        if(target==null) {
            return;
        }

        if (listeners.containsKey(target)) {
            return;
        }

        listeners.put(target, listener);

    }

    public void removeListener(Object target, Listener listener) {
        if(target==null) {
            return;
        }

        if (!listeners.containsKey(target)) {
            return;
        }

        // The listener argument is never compared; removal goes by target alone.
        listeners.remove(target);

    }


    public void notifyListeners(String s) {
        if (listeners.size() == 0) {
            return;
        }
        Set<Map.Entry<Object, Listener>> entries = listeners.entrySet();
        for (Map.Entry<Object, Listener> entry : entries) {
            if(entry.getValue()!=null){
                // Listeners are called in HashMap iteration order, which is not defined; null
                // listeners stored with a target are skipped.
                entry.getValue().onValueChanged(s);
            }
        }
    }


    public interface Listener {

        void onValueChanged(String s);

    }
}
