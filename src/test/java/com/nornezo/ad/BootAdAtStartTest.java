package com.nornezo.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvino.activity.Main;
import com.dalvino.activity.StoreScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import start.StandInApplication;
import stubs.ads.AdServer;

/** The store's start requests the engine's boot ad, shows it over the home counting down, and tracks it to its end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class BootAdAtStartTest {

    @Test
    public void startShowsBootAdWithCountDownAndTracks() throws Exception {
        AdServer server = AdServer.start();
        int before = server.tracked().size();
        Main activity = StoreScreens.home();
        ViewGroup content = activity.findViewById(android.R.id.content);

        TextView countDown = null;
        for (int i = 0; i < 100 && (countDown == null || !server.tracked().toString().contains("e=start")); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
            countDown = VastImageAdTest.findText(content, "广告剩余");
        }
        assertNotNull("count-down shown over the home", countDown);
        assertTrue(countDown.getText().toString().matches("广告剩余 [1-5] 秒"));
        assertTrue(server.requests().toString(), server.requests().toString().contains("pos=54"));
        List<String> tracked = server.tracked().subList(before, server.tracked().size());
        assertTrue(tracked.toString(), tracked.toString().contains("/imp?ad=boot-1"));
        assertTrue(tracked.toString(), tracked.toString().contains("/t?ad=boot-1") && tracked.toString().contains("e=start"));

        java.util.Set<String> shown = new java.util.TreeSet<String>();
        for (int i = 0; i < 100 && (countDown = VastImageAdTest.findText(content, "广告剩余")) != null; i++) {
            shown.add(countDown.getText().toString());
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertNull("the ad leaves the home when it ends", VastImageAdTest.findText(content, "广告剩余"));
        assertTrue("counts down to 1: " + shown, shown.contains("广告剩余 1 秒") && shown.contains("广告剩余 3 秒"));
        tracked = server.tracked().subList(before, server.tracked().size());
        for (String e : new String[]{"firstQuartile", "midpoint", "thirdQuartile"}) {
            assertTrue(tracked.toString(), tracked.toString().contains("e=" + e));
        }
    }

    /** While the boot ad shows, DOWN, DOWN, OK go to the ad (OK on an ad that takes clicks tracks its click), not to the home; after it the home takes them. */
    @Test
    public void keysGoToTheBootAdWhileItShows() throws Exception {
        AdServer server = AdServer.start();
        int before = server.tracked().size();
        Main activity = StoreScreens.home();
        StoreScreens.waitFor("the boot ad plays over the home", 10000, () -> activity.getCurScr().getCur() != null
                && server.tracked().subList(before, server.tracked().size()).toString().contains("e=start"));
        StoreScreens.shown(activity.getWindow().getDecorView(), AdView.class).get(0).getAdExtesion().setSupportClick(true); // as an ad that takes clicks
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER}) {
            assertEquals("na-2", StoreScreens.key(activity, key));
        }
        assertNull("OK opens nothing from the home under the ad", shadowOf(activity).getNextStartedActivity());
        StoreScreens.waitFor("the ad's click tracked", 3000, () -> server.tracked().subList(before, server.tracked().size()).toString().contains("e=click"));
        StoreScreens.closeStartPush();
        StoreScreens.key(activity, KeyEvent.KEYCODE_DPAD_RIGHT); // takes the search guide away
        assertEquals("ft-200", StoreScreens.key(activity, KeyEvent.KEYCODE_DPAD_DOWN));
    }
}
