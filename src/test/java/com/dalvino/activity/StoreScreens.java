package com.dalvino.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import base.main.MainActivity;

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

    /** The store's home, the activity the list screens are opened from. */
    public static MainActivity home() {
        ShadowChoreographer.setPaused(true); // the home screen's icons animate without end
        SHOWN.clear();
        return shown(Robolectric.buildActivity(MainActivity.class).setup());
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

    /** One remote key to the activity's window, then a little time for the screen to take it. */
    public static void key(Activity a, int code) {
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
    }

    /** The views of that type under v that are shown, in layout order. */
    public static <V extends View> List<V> shown(View v, Class<V> type) {
        List<V> out = new ArrayList<>();
        collect(v, type, out);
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
