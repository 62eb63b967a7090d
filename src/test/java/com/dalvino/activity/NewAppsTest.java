package com.dalvino.activity;

import static com.dalvino.activity.StoreScreens.key;
import static com.dalvino.activity.StoreScreens.shown;
import static com.dalvino.activity.StoreScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import base.main.MainActivity;

import com.dalvino.constant.Constant;
import com.dalvino.view.ListMenuItem;
import com.dalvino.view.ListTile;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.StandInApplication;

/** The newest apps, opened from the home: all of them with the per-type counts, one type, its next page; the error page's retry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi", application = StandInApplication.class)
public class NewAppsTest {

    @Test
    public void showsTheNewestAppsThenATypesAppsPageByPage() {
        MainActivity home = StoreScreens.home();
        Manager.toNewActivity(home, false);
        NewActivity screen = StoreScreens.opened(NewActivity.class);
        View window = screen.getWindow().getDecorView();
        waitFor("the newest apps", 10000, () -> names(window).size() == 20 && "lt-0".equals(screen.getCurScr().getCur()));
        assertEquals(Arrays.asList("File Manager", "Block Puzzle", "Kids Cartoon"), names(window).subList(0, 3));
        waitFor("the counts of each type", 5000, () -> menus(window).equals(Arrays.asList("全部(28)", "影音(3)", "游戏(3)", "应用(22)")));

        key(screen, KeyEvent.KEYCODE_DPAD_LEFT);
        for (int i = 0; i < 3; i++) {
            key(screen, KeyEvent.KEYCODE_DPAD_DOWN); // to the apps
        }
        waitFor("the newest of the apps", 10000, () -> names(window).size() == 20
                && names(window).subList(0, 3).equals(Arrays.asList("File Manager", "Weather Now", "Math Garden")));
        key(screen, KeyEvent.KEYCODE_DPAD_RIGHT);
        for (int i = 0; i < 3; i++) {
            key(screen, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        waitFor("their second page", 10000, () -> names(window).size() == 22);
        key(screen, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(StoreScreens.started(NewDetailActivity.class).getStringExtra(Constant.Detail_URL).endsWith("?id=306")); // the tenth newest
    }

    @Test
    public void okOnTheErrorPageLoadsTheListAgain() throws Exception {
        MainActivity home = StoreScreens.home();
        String proxy = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort())); // no answer from the store
        }
        Manager.toNewActivity(home, false);
        NewActivity screen = StoreScreens.opened(NewActivity.class);
        View window = screen.getWindow().getDecorView();
        waitFor("the error page, the menu focused", 20000, () -> "mi-0".equals(screen.getCurScr().getCur()));
        assertTrue(names(window).isEmpty());

        System.setProperty("http.proxyPort", proxy); // the store answers again
        key(screen, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor("the newest apps", 10000, () -> names(window).size() == 20);
    }

    private static List<String> names(View window) {
        List<String> out = new ArrayList<>();
        for (ListTile t : shown(window, ListTile.class)) {
            out.add(t.getName());
        }
        return out;
    }

    private static List<String> menus(View window) {
        List<String> out = new ArrayList<>();
        for (ListMenuItem m : shown(window, ListMenuItem.class)) {
            out.add(m.getName());
        }
        return out;
    }
}
