package base.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saved strings: the app's settings (the same "set" file SharePreferenceSaveHelper keeps them in), and the "first" values (first install, first showing of
 * something) kept apart so that clearing settings does not reset them.
 */
public final class PrefsUtil {
    private static final String PREFS = "set";
    private static final String FIRST_PREFS = "first";

    private PrefsUtil() {
    }

    public static String getString(Context context, String key) {
        return prefs(context, PREFS).getString(key, null);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context, PREFS).edit().putString(key, value).apply();
    }

    public static String getFirstString(Context context, String key) {
        return prefs(context, FIRST_PREFS).getString(key, null);
    }

    public static void saveFirstString(Context context, String key, String value) {
        prefs(context, FIRST_PREFS).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
