package com.nornezo.ad;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
}
