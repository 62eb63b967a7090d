package com.dalvino.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import base.main.MainActivity;

import com.dalvino.activity.MessageActivity;
import com.dalvino.activity.MessageDetailActivity;
import com.dalvino.activity.StoreScreens;
import com.dalvino.bean.MessageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import start.StandInApplication;

/** The home's message entry shows the stand-in's messages; they open one by one, then as a list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class MessageEntryTest {

    @Test
    public void entryOpensUnreadMessagesThenTheListOfAll() throws Exception {
        ShadowChoreographer.setPaused(true); // the home screen's icons animate without end
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, launch).setup();
        settle(6000);
        StoreScreens.closeStartPush(); // the start's push comes over the home after the boot ad
        // the first key takes the search guide away; up to the search box, right to the messages
        keys(home.get(), KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("top-message", home.get().getCurScr().getCur());
        keys(home.get(), KeyEvent.KEYCODE_DPAD_CENTER);

        // unread messages open one by one (in the entry's turn): the one it shows, left and right to the other
        Activity detail = open(home, shadowOf(home.get()).getNextStartedActivity(), MessageDetailActivity.class);
        java.util.Set<String> seen = new java.util.TreeSet<>(texts(detail, "Welcome to the store", "Weekend games"));
        assertEquals(1, seen.size());
        keys(detail, KeyEvent.KEYCODE_DPAD_LEFT);
        seen.addAll(texts(detail, "Welcome to the store", "Weekend games"));
        keys(detail, KeyEvent.KEYCODE_DPAD_RIGHT);
        seen.addAll(texts(detail, "Welcome to the store", "Weekend games"));
        assertEquals("[Weekend games, Welcome to the store]", seen.toString());
        back(detail, home);

        // both read: the entry opens the list of all, OK on the second opens it
        keys(home.get(), KeyEvent.KEYCODE_DPAD_CENTER);
        Activity list = open(home, shadowOf(home.get()).getNextStartedActivity(), MessageActivity.class);
        assertEquals("[Welcome to the store, Weekend games]", texts(list, "Welcome to the store", "Weekend games").toString());
        keys(list, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent second = shadowOf(list).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), second.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<MessageData> shown = (List<MessageData>) second.getSerializableExtra("messages");
        assertEquals("Weekend games", shown.get(second.getIntExtra("index", -1)).getTitle());
    }

    /** The host starts the activity over the home, which it stops. */
    private static Activity open(ActivityController<MainActivity> home, Intent intent, Class<? extends Activity> cls) throws Exception {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        home.pause().stop();
        home.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(false);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        settle(500);
        return a;
    }

    /** Back closes the activity; the host shows the home again. */
    private static void back(Activity top, ActivityController<MainActivity> home) throws Exception {
        keys(top, KeyEvent.KEYCODE_BACK);
        home.restart().start().resume();
        home.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        settle(500);
    }

    private static List<String> texts(Activity a, String... wanted) {
        List<String> out = new ArrayList<>();
        for (String w : wanted) {
            List<android.view.View> found = new ArrayList<>();
            a.getWindow().getDecorView().findViewsWithText((ArrayList<android.view.View>) found, w, android.view.View.FIND_VIEWS_WITH_TEXT);
            for (android.view.View v : found) {
                if (v.isShown() && v instanceof TextView && ((TextView) v).getText().toString().equals(w)) {
                    out.add(w);
                    break;
                }
            }
        }
        return out;
    }

    private static void keys(Activity a, int... codes) throws Exception {
        for (int code : codes) {
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            settle(300);
        }
    }

    private static void settle(int ms) throws Exception {
        for (int i = 0; i < ms / 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(40); // the screens drop direction keys closer than 100 ms of wall time
        }
    }
}
