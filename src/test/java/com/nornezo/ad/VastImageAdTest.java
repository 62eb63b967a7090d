package com.nornezo.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornezo.ad.vast.model.AdExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.ads.AdServer;

/** The ad engine requests a boot picture ad, shows it with its count-down and sends its tracking. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class VastImageAdTest {

    @Test
    public void bootImageAdShowsWithCountDownAndTracks() throws Exception {
        AdServer server = AdServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        final List<String> events = new ArrayList<String>();

        WasuAdEngine engine = WasuAdEngine.getInstance();
        engine.init(activity, "1000000021234567", AdConfig.builder().adType(AdConfig.AdType.VAST)
                .ueUrl("http://ad-delivery.example/d/vast/3.0?pos=54&").build());
        AdView ad = engine.getImageAd(0, 0, false, new HashMap<String, String>(), new Recorder(events));
        assertNotNull(ad);
        root.addView(ad);

        TextView countDown = null;
        for (int i = 0; i < 100 && (countDown == null || !server.tracked().toString().contains("e=start")); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
            countDown = findText(ad, "广告剩余");
        }
        assertTrue(events.toString(), events.contains("loaded") && events.contains("started"));
        assertEquals(5000, ad.getProperty().duration());
        assertNotNull("count-down shown", countDown);
        assertTrue(countDown.getText().toString().matches("广告剩余 [1-5] 秒"));
        assertTrue(hasImage(ad));
        String tracked = server.tracked().toString();
        assertTrue(tracked, tracked.contains("/imp?ad=boot-1"));
        assertTrue(tracked, tracked.contains("/t?ad=boot-1") && tracked.contains("e=start"));
        assertTrue(tracked, !tracked.contains("__TS__"));
    }

    static TextView findText(View v, String prefix) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), prefix);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static boolean hasImage(View v) {
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasImage(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    static class Recorder implements AdViewListener {
        final List<String> events;

        Recorder(List<String> events) {
            this.events = events;
        }

        public void AdLoaded(AdView.Property property) { events.add("loaded"); }
        public void AdStarted(AdExtension adExtension) { events.add("started"); }
        public void AdStopped() { events.add("stopped"); }
        public void AdSkipped() { events.add("skipped"); }
        public void AdClickThru(AdExtension adExtension) { events.add("click"); }
        public void AdPause() { events.add("pause"); }
        public void AdResume() { events.add("resume"); }
        public void AdBufferStart() { }
        public void AdBufferEnd() { }
        public void AdUserClose() { events.add("close"); }
        public void AdError() { events.add("error"); }
    }
}
