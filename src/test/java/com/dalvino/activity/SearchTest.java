package com.dalvino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.coocaa.dalvino.R;
import com.dalvino.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import start.StandInApplication;

/** The home's search box opens the search; the on-screen keyboard's letters search the store stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class SearchTest {
    private android.app.Activity shown;

    @Test
    public void typedWordsListAppsOrRecommendAndOkOpensTheDetail() throws Exception {
        Main home = StoreScreens.startedHome();
        shown = home;
        keys(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER); // search box
        Intent search = shadowOf(home).getNextStartedActivity();
        // a TV has no touch screen: the keyboard's keys take focus from the remote
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ActivityController<SearchMainActivity> c = Robolectric.buildActivity(SearchMainActivity.class, search).setup();
        settle(100);
        c.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        c.windowFocusChanged(true); // the window has the focus, as the TV's only one
        shown = c.get();
        settle(1000);

        // from A: down to P, right to T, OK; down to Y, left to V, OK
        keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT,
                KeyEvent.KEYCODE_DPAD_CENTER);
        settle(2000);
        assertEquals("TV", ((EditText) shown.findViewById(R.id.edtInput)).getText().toString());
        GridView results = shown.findViewById(0x10002);
        assertEquals("[TV Player, TV Browser]", titles(results).toString());

        // right to Y, a row's right edge, and on into the results; OK on the first
        keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(results.hasFocus());
        keys(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent detail = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://api.example/dbapinew/view.php?id=101", detail.getStringExtra(Constant.Detail_URL));

        // back deletes "V" and "T"; down from the delete key to A, then B, G, I
        keys(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_BACK);
        assertEquals("", ((EditText) shown.findViewById(R.id.edtInput)).getText().toString());
        keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        settle(2000);
        assertEquals("BGI", ((EditText) shown.findViewById(R.id.edtInput)).getText().toString());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.tv_noresult).getVisibility());
        assertEquals("为您推荐", ((TextView) shown.findViewById(R.id.tv_noresult_recommend)).getText().toString());
        List<String> recommended = titles(results);
        assertEquals(10, recommended.size());
        assertEquals("TV Player", recommended.get(0)); // the most downloaded first
    }

    /** A press of OK types its letter once, on the key's down, even when the key is held longer than the 500 ms debounce. */
    @Test
    public void okTypesTheLetterOnceWhenHeld() throws Exception {
        Main home = StoreScreens.startedHome();
        shown = home;
        keys(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER); // search box
        Intent search = shadowOf(home).getNextStartedActivity();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ActivityController<SearchMainActivity> c = Robolectric.buildActivity(SearchMainActivity.class, search).setup();
        settle(100);
        c.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        c.windowFocusChanged(true);
        shown = c.get();
        settle(1000);
        EditText box = shown.findViewById(R.id.edtInput);

        keys(KeyEvent.KEYCODE_DPAD_CENTER); // the first key on the keyboard, on A
        assertEquals("A", box.getText().toString());

        long now = android.os.SystemClock.uptimeMillis();
        shown.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0));
        settle(700); // held past the debounce
        shown.dispatchKeyEvent(new KeyEvent(now, now + 700, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER, 0));
        settle(1100);
        assertEquals("AA", box.getText().toString());
    }

    private static List<String> titles(GridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.add(((com.dalvino.bean.SearchAppBean.AppData) grid.getAdapter().getItem(i)).apptitle);
        }
        return out;
    }

    private void keys(int... codes) {
        for (int code : codes) {
            StoreScreens.key(shown, code);
            if (code == KeyEvent.KEYCODE_DPAD_CENTER) {
                settle(1100); // the keyboard types one key per 500 ms of wall time
            }
        }
    }

    private static void settle(int ms) {
        StoreScreens.settle(ms, () -> false);
    }
}
