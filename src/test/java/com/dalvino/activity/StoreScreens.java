package com.dalvino.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/**
 * The store's screens as the app opens them: the home first, then the screen its launcher call
 * starts, on the stand-ins (the tests run with start.StandInApplication, which also draws the shown
 * windows' frames); keys go in as a remote sends them, and the clock runs on while the screens load.
 */
public final class StoreScreens {
    private StoreScreens() {
    }

    /**
     * The store as the host starts it: the manifest's launcher from the package's launch intent, the
     * home with the boot ad over it; the list screens are opened from it.
     */
    public static Main home() {
        ShadowChoreographer.setPaused(true); // the home screen's icons animate without end
        SHOWN.clear();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            return (Main) shown(Robolectric.buildActivity(launcher, launch).setup());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The home past the start, as a person meets it: the boot ad ends, the day's push that follows is
     * passed over (BACK closes it), and the first key (right) only takes the search guide away.
     */
    public static Main startedHome() {
        Main home = home();
        closeStartPush();
        key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        return home;
    }

    /**
     * The start's pop-ups follow the launcher's boot ad (UpdateView.checkUpdate): the day's first push
     * opens over the home (TuisongLongActivity). Waits for it and passes it over, as BACK closes it.
     */
    public static void closeStartPush() {
        waitFor("the start's push", 20000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        started(TuisongLongActivity.class);
    }

    /** Shows the activity of that type that the app's launcher call just started. */
    public static <T extends Activity> T opened(Class<T> type) {
        Intent intent = started(type);
        if (!SHOWN.isEmpty()) {
            SHOWN.get(SHOWN.size() - 1).pause().stop(); // the screen it was opened from goes behind it
        }
        return shown(Robolectric.buildActivity(type, intent).setup());
    }

    /** BACK on the shown activity: when it finishes, the one under it comes back. */
    public static void back(Activity a) {
        key(a, KeyEvent.KEYCODE_BACK);
        if (a.isFinishing() && SHOWN.size() > 1 && SHOWN.get(SHOWN.size() - 1).get() == a) {
            SHOWN.remove(SHOWN.size() - 1).pause().stop().destroy();
            SHOWN.get(SHOWN.size() - 1).restart().resume();
        }
    }

    private static final List<ActivityController<? extends Activity>> SHOWN = new ArrayList<>();

    private static <T extends Activity> T shown(ActivityController<T> controller) {
        SHOWN.add(controller);
        return controller.get();
    }

    /** The intent of the activity of that type that the app asked to start last (others it started are passed over). */
    public static Intent started(Class<? extends Activity> type) {
        settle(300, () -> false);
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError("the app started no " + type.getSimpleName());
    }

    /** Lets the main looper and the clock run for up to ms, until done says so; fails if it never does. */
    public static void waitFor(String what, long ms, BooleanSupplier done) {
        assertTrue(what, settle(ms, done));
    }

    public static boolean settle(long ms, BooleanSupplier done) {
        for (long t = 0; t < ms; t += 50) {
            if (done.getAsBoolean()) {
                return true;
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return done.getAsBoolean();
    }

    /** One remote key to the activity's window, then a little time for the screen to take it; gives its screen's focus name. */
    public static String key(Activity a, int code) {
        long now = SystemClock.uptimeMillis();
        boolean taken = a.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        a.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        int direction = code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                : code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
        View focused = a.getWindow().getDecorView().findFocus();
        if (!taken && direction != 0 && focused != null) { // an arrow no view took moves Android's focus, as the window does
            View next = focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        settle(400, () -> false);
        return a instanceof CurrentActivity && ((CurrentActivity) a).getCurScr() != null ? ((CurrentActivity) a).getCurScr().getCur() : null;
    }

    /** The views of that type under v that are shown, in layout order. */
    public static <V extends View> List<V> shown(View v, Class<V> type) {
        List<V> out = new ArrayList<>();
        collect(v, type, out);
        return out;
    }

    /** The texts of the shown text views under v, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        for (TextView t : shown(v, TextView.class)) {
            out.add(t.getText().toString());
        }
        return out;
    }

    private static <V extends View> void collect(View v, Class<V> type, List<V> out) {
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }
}
