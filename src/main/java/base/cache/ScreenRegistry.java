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
 * Screens kept by name so that an activity opened again can take its screen back instead of
 * building a new one. removeScreen hands the screen out once.
public class ScreenRegistry {
    private static final Map<String, BaseScreen> SCREENS = new HashMap<>();
    /** The screen kept under name, now no longer kept; null when there is none. */
    public static synchronized BaseScreen removeScreen(String name) {
        return SCREENS.remove(name);
    }
}
