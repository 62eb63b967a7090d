package base.cache;

import base.screen.BaseScreen;

import java.util.HashMap;
import java.util.Map;

/**
 * Screens kept by name so that an activity opened again can take its screen back instead of
 * building a new one. removeScreen hands the screen out once.
 */
public class ScreenRegistry {
    private static final Map<String, BaseScreen> SCREENS = new HashMap<>();

    /** The screen kept under name, now no longer kept; null when there is none. */
    public static synchronized BaseScreen removeScreen(String name) {
        return SCREENS.remove(name);
    }
}
