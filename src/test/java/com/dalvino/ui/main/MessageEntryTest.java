package com.dalvino.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dalvino.activity.Main;
import com.dalvino.activity.MessageActivity;
import com.dalvino.activity.MessageDetailActivity;
import com.dalvino.activity.StoreScreens;
import com.dalvino.bean.MessageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import start.StandInApplication;

/** The home's message entry shows the stand-in's messages; they open one by one, then as a list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class MessageEntryTest {

    @Test
    public void entryOpensUnreadMessagesThenTheListOfAll() {
        Main home = StoreScreens.startedHome();
        // up to the search box, right to the messages
        keys(home, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("top-message", home.getCurScr().getCur());
        keys(home, KeyEvent.KEYCODE_DPAD_CENTER);

        // unread messages open one by one: the one the entry shows; back on the home, past the entry's
        // 5 s turn, it shows and opens only the other
        Activity detail = StoreScreens.opened(MessageDetailActivity.class);
        StoreScreens.settle(500, () -> false);
        java.util.Set<String> seen = new java.util.TreeSet<>(texts(detail, "Welcome to the store", "Weekend games"));
        assertEquals(1, seen.size());
        StoreScreens.back(detail);
        StoreScreens.settle(6000, () -> false);
        keys(home, KeyEvent.KEYCODE_DPAD_CENTER);
        detail = StoreScreens.opened(MessageDetailActivity.class);
        StoreScreens.settle(500, () -> false);
        seen.addAll(texts(detail, "Welcome to the store", "Weekend games"));
        assertEquals("[Weekend games, Welcome to the store]", seen.toString());
        StoreScreens.back(detail);
        StoreScreens.settle(500, () -> false);

        // both read: the entry opens the list of all, OK on the second opens it
        keys(home, KeyEvent.KEYCODE_DPAD_CENTER);
        Activity list = StoreScreens.opened(MessageActivity.class);
        StoreScreens.settle(500, () -> false);
        assertEquals("[Welcome to the store, Weekend games]", texts(list, "Welcome to the store", "Weekend games").toString());
        keys(list, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent second = shadowOf(list).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), second.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<MessageData> shown = (List<MessageData>) second.getSerializableExtra("messages");
        assertEquals("Weekend games", shown.get(second.getIntExtra("index", -1)).getTitle());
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

    private static void keys(Activity a, int... codes) {
        for (int code : codes) {
            StoreScreens.key(a, code);
        }
    }
}
