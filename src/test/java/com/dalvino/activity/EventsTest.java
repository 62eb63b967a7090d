package com.dalvino.activity;

import static com.dalvino.activity.StoreScreens.key;
import static com.dalvino.activity.StoreScreens.shown;
import static com.dalvino.activity.StoreScreens.texts;
import static com.dalvino.activity.StoreScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.view.FButton5;
import com.dalvino.view.HuodongTile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.StandInApplication;
import stubs.pics.PicServer;

/** The events, opened from the home: their banners, an event's page with its picture; an app event's button asks the app's download. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi", application = StandInApplication.class)
public class EventsTest {

    @Test
    public void theEventsOpenTheirPagesAndAnAppEventDownloadsItsApp() {
        StoreScreens.home();
        Manager.toHuodongActivity(true);
        HuodongActivity events = StoreScreens.opened(HuodongActivity.class);
        View window = events.getWindow().getDecorView();
        waitFor("the events", 10000, () -> apps(window).equals(Arrays.asList(201, 103, 304)) && "bt-0".equals(events.getCurScr().getCur()));
        waitFor("their banners", 5000, () -> PicServer.start().asked().containsAll(Arrays.asList("/hd/31s.jpg", "/hd/33s.jpg")));

        key(events, KeyEvent.KEYCODE_DPAD_RIGHT); // from the account buttons to the first event
        key(events, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(events, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent second = StoreScreens.started(HuodongDetailActivity.class);
        assertEquals("0", second.getStringExtra("type"));
        HuodongDetailActivity shown = Robolectric.buildActivity(HuodongDetailActivity.class, second).setup().get();
        waitFor("its picture", 5000, () -> PicServer.start().asked().contains("/hd/32b.jpg"));

        key(shown, KeyEvent.KEYCODE_BACK); // back to the events
        HuodongActivity again = StoreScreens.opened(HuodongActivity.class);
        waitFor("the events", 10000, () -> apps(again.getWindow().getDecorView()).size() == 3 && "bt-0".equals(again.getCurScr().getCur()));
        key(again, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(again, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent first = StoreScreens.started(HuodongDetailActivity.class);
        assertEquals("com.example.racer", first.getStringExtra("pn"));
        HuodongDetailActivity page = Robolectric.buildActivity(HuodongDetailActivity.class, first).setup().get();
        FButton5 download = page.getWindow().getDecorView().findViewWithTag("bt-0");
        waitFor("its picture and download button", 5000, () -> download.getVisibility() == View.VISIBLE);
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("正在下载", download.getText());
        Intent asked = shadowOf(page.getApplication()).getNextStartedService();
        DownloadEntry entry = (DownloadEntry) asked.getSerializableExtra("key_download_entry");
        assertEquals("201", entry.id);
        assertTrue(entry.url.startsWith("http://down.appstore.example/com.example.racer-"));
    }

    /** The rules button, under the account buttons, opens the rules page under its own title. */
    @Test
    public void theRulesButtonOpensTheRulesPage() {
        StoreScreens.home();
        Manager.toHuodongActivity(true);
        HuodongActivity events = StoreScreens.opened(HuodongActivity.class);
        View window = events.getWindow().getDecorView();
        waitFor("the events", 10000, () -> apps(window).size() == 3 && "bt-0".equals(events.getCurScr().getCur()));

        key(events, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("bt-2", key(events, KeyEvent.KEYCODE_DPAD_DOWN));
        key(events, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(texts(window).toString(), texts(window).contains("积分规则"));
    }

    private static List<Integer> apps(View window) {
        List<Integer> out = new ArrayList<>();
        for (HuodongTile t : shown(window, HuodongTile.class)) {
            out.add(t.getAppid());
        }
        return out;
    }
}
