package com.dalvino.base.utils.history;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The screens left behind while the user moves on, each under a key (the home screen under "main",
 * a topic page under its address), newest last; an entry stays until it is removed.
 */
public class NavigationHistory {
    private static final Map<String, Object> SCREENS = new LinkedHashMap<String, Object>();

    /** Records the screen under the key (again: it becomes the newest). */
    public static synchronized void push(String key, Object screen) {
        SCREENS.remove(key);
        SCREENS.put(key, screen);
    }

    /** The same as push. */
    public static void save(String key, Object screen) {
        push(key, screen);
    }

    public static synchronized void remove(String key) {
        SCREENS.remove(key);
    }
}
