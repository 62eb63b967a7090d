package base.cache;

import base.screen.BaseScreen;

import java.util.HashMap;
import java.util.Map;

/**
 * Screens kept by name while the activity showing them is left (a detail page opened over a
 * list), so the next activity of that name shows the same screen again instead of loading it anew.
 */
public final class ScreenRegistry {
    private static final Map<String, BaseScreen> SCREENS = new HashMap<String, BaseScreen>();

    private ScreenRegistry() {
    }

    public static synchronized void putScreen(String name, BaseScreen screen) {
        SCREENS.put(name, screen);
    }

    /** The screen kept under this name, which is no longer kept; null when there is none. */
    public static synchronized BaseScreen removeScreen(String name) {
        return SCREENS.remove(name);
    }
}
