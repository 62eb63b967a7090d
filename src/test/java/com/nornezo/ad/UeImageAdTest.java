package com.nornezo.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.nornezo.ad.ue.AdVideoData;
import com.nornezo.ad.ue.UEView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.ads.AdServer;

/** The UE ad type: the address list and video list are fetched at init, the boot picture is shown and tracked. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UeImageAdTest {

    @Test
    public void ueBootPictureIsShownAndVideoListIsTakenOnce() throws Exception {
        AdServer server = AdServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        WasuAdEngine engine = WasuAdEngine.getInstance();
        engine.init(activity, "1000000021234567", AdConfig.builder().adType(AdConfig.AdType.UE)
                .ueUrl("http://ad-delivery.example/ue/ads").build());
        for (int i = 0; i < 100 && !engine.hasHeadVideoAd(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(engine.hasHeadVideoAd());
        assertTrue(engine.hasTailVideoAd(0));

        List<String> events = new ArrayList<String>();
        AdView ad = engine.getImageAd(54, 0, false, new HashMap<String, String>(), new VastImageAdTest.Recorder(events));
        assertTrue(ad instanceof UEView);
        root.addView(ad);
        for (int i = 0; i < 100 && !server.tracked().toString().contains("/ue?ad=boot-1&e=show"); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
        assertTrue(events.toString(), events.contains("loaded") && events.contains("started"));
        assertTrue(server.tracked().toString(), server.tracked().toString().contains("/ue?ad=boot-1&e=show"));
        assertTrue(server.requests().toString(), server.requests().contains("/ue/image?pos=54"));
    }

    @Test
    public void videoFlowMovesPastAnEntryWithoutSource() throws Exception {
        AdServer server = AdServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        AdVideoData videos = new AdVideoData();
        videos.createFromResponse("<AdVideo><Ad ID=\"gone\" StartTime=\"0\" PlayTime=\"5\" VerTYPE=\"pic\"/>"
                + "<Ad ID=\"rec-1\" StartTime=\"0\" PlayTime=\"8\" VerTYPE=\"pic\""
                + " VerSRC=\"http://ad-delivery.example/creative/rec-1.jpg\""
                + " PvURLA=\"http://ad-track.example/ue?ad=rec-1&amp;e=show\"/></AdVideo>");

        List<String> events = new ArrayList<String>();
        UEView view = new UEView(activity, videos.getAdList(), false,
                AdConfig.builder().adType(AdConfig.AdType.UE).build(), new VastImageAdTest.Recorder(events));
        root.addView(view);
        for (int i = 0; i < 100 && !server.tracked().toString().contains("/ue?ad=rec-1&e=show"); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
        assertTrue(events.toString(), events.contains("loaded") && events.contains("started"));
        assertTrue(server.tracked().toString(), server.tracked().toString().contains("/ue?ad=rec-1&e=show"));
    }

    @Test
    public void videoListKeepsTakenAdsAcrossARefetch() throws Exception {
        AdVideoData first = new AdVideoData();
        first.createFromResponse("<AdVideo><Ad ID=\"a\" StartTime=\"0\" PlayTime=\"15\"/>"
                + "<Ad><ID>b</ID><StartTime>-1</StartTime><PlayTime>5</PlayTime></Ad></AdVideo>");
        assertEquals(2, first.getAdList().size());
        assertEquals("-1", first.getAdList().get(1).StartTime);
        first.getAdList().get(0).isExpired = true;
        first.getAdList().get(1).setExpired("surface-1");

        AdVideoData second = new AdVideoData();
        second.createFromResponse("<AdVideo><Ad ID=\"a\" StartTime=\"0\"/><Ad ID=\"b\" StartTime=\"-1\"/></AdVideo>");
        second.syncExpired(first);
        assertTrue(second.getAdList().get(0).isExpired);
        assertTrue(second.getAdList().get(1).isExpired("surface-1"));
        second.refresh();
        assertTrue(!second.getAdList().get(0).isExpired && !second.getAdList().get(1).isExpired("surface-1"));
        assertNotNull(second.getAdList().get(1).ID);
    }
}
