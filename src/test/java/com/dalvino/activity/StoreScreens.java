package com.dalvino.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/**
 * The store's screens as the app opens them: the home first, then the screen its launcher call
 * starts, on the stand-ins (the tests run with start.StandInApplication); keys go in as a remote
 * sends them, and the clock runs on while the screens load from the stand-ins.
 */
final class StoreScreens {
    private StoreScreens() {
    }

    /** The store's home, the activity the list screens are opened from. */
    static MainActivity home() {
        ShadowChoreographer.setPaused(true); // the home screen's icons animate without end
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Shows the activity of that type that the app's launcher call just started. */
    static <T extends Activity> T opened(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** The intent of the activity of that type that the app asked to start last (others it started are passed over). */
    static Intent started(Class<? extends Activity> type) {
        settle(300, () -> false);
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError("the app started no " + type.getSimpleName());
    }

    /** Lets the main looper and the clock run for up to ms, until done says so; fails if it never does. */
    static void waitFor(String what, long ms, BooleanSupplier done) {
        assertTrue(what, settle(ms, done));
    }

    static boolean settle(long ms, BooleanSupplier done) {
        for (long t = 0; t < ms; t += 50) {
            if (done.getAsBoolean()) {
                return true;
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            frame();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return done.getAsBoolean();
    }

    /**
     * Draws the shown activity's window once, as the TV's display does every frame (Robolectric
     * draws none by itself): some screens start their focus animations from their paint.
     */
    private static void frame() {
        Activity shown = CurrentActivity.getInstance();
        if (shown != null && shown.getWindow() != null) {
            shown.getWindow().getDecorView().draw(new Canvas(FRAME));
        }
    }

    private static final Bitmap FRAME = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);

    /** One remote key to the activity's window, then a little time for the screen to take it. */
    static void key(Activity a, int code) {
        long now = SystemClock.uptimeMillis();
        a.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        a.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        settle(400, () -> false);
    }

    /** The views of that type under v that are shown, in layout order. */
    static <V extends View> List<V> shown(View v, Class<V> type) {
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
