package com.nornezo.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import com.nornezo.ad.vmap.VMAPParser;
import com.nornezo.ad.vmap.VMAPParserListener;
import com.nornezo.ad.vmap.model.VMAPModel;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.ads.AdServer;

/** The VMAP schedule from the ad service: head, mid-roll and tail breaks, each handed out once until refreshed. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VmapBreaksTest {

    @Test
    public void breaksAreHandedOutOncePerPositionUntilRefresh() throws Exception {
        AdServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WasuAdEngine engine = WasuAdEngine.getInstance();
        engine.init(activity, "1000000021234567", AdConfig.builder().adType(AdConfig.AdType.VAST)
                .vmapUrl("http://ad-delivery.example/d/vmap").build());
        for (int i = 0; i < 100 && !engine.hasHeadVideoAd(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(engine.hasHeadVideoAd());
        assertTrue(engine.hasTailVideoAd(-1));
        VastImageAdTest.Recorder l = new VastImageAdTest.Recorder(new ArrayList<String>());

        assertNotNull(engine.getVideoAd(0, 0, l));
        assertNull("a head break plays once", engine.getVideoAd(0, 0, l));
        assertFalse(engine.hasHeadVideoAd());
        assertNull("no break at 5 min", engine.getVideoAd(300000, 0, l));
        assertNotNull("mid-roll at 10 min", engine.getVideoAd(600400, 0, l));
        assertNull(engine.getVideoAd(600000, 0, l));
        assertNotNull(engine.getVideoAd(-1, 0, l));

        engine.refreshAD();
        assertTrue(engine.hasHeadVideoAd());
        assertNotNull(engine.getVideoAd(0, 0, l));
    }

    @Test
    public void breakWithoutItsOptionalIdStillGivesTheHeadAd() throws Exception {
        AdServer.start();
        final byte[] vmap = ("<vmap:VMAP version=\"1.0\" xmlns:vmap=\"http://www.iab.net/videosuite/vmap\">"
                + "<vmap:AdBreak timeOffset=\"start\" breakType=\"linear\">"
                + "<vmap:AdSource id=\"pre-src\" allowMultipleAds=\"true\" followRedirects=\"true\">"
                + "<vmap:AdTagURI templateType=\"vast3\"><![CDATA[http://ad-delivery.example/d/vast/3.0?pos=1&]]></vmap:AdTagURI>"
                + "</vmap:AdSource></vmap:AdBreak></vmap:VMAP>").getBytes(StandardCharsets.UTF_8);
        HttpServer schedule = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        schedule.createContext("/", ex -> {
            ex.sendResponseHeaders(200, vmap.length);
            ex.getResponseBody().write(vmap);
            ex.close();
        });
        schedule.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            WasuAdEngine engine = WasuAdEngine.getInstance();
            engine.init(activity, "1000000021234567", AdConfig.builder().adType(AdConfig.AdType.VAST)
                    .vmapUrl("http://127.0.0.1:" + schedule.getAddress().getPort() + "/vmap").build());
            for (int i = 0; i < 100 && !engine.hasHeadVideoAd(); i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            assertTrue(engine.hasHeadVideoAd());
            assertNotNull(engine.getVideoAd(0, 0, new VastImageAdTest.Recorder(new ArrayList<String>())));
        } finally {
            schedule.stop(0);
        }
    }

    @Test
    public void breakTrackingKeepsItsUrl() throws Exception {
        final byte[] vmap = ("<vmap:VMAP version=\"1.0\" xmlns:vmap=\"http://www.iab.net/videosuite/vmap\">"
                + "<vmap:AdBreak timeOffset=\"start\" breakType=\"linear\" breakId=\"pre\"><vmap:TrackingEvent>"
                + "<vmap:Tracking event=\"breakStart\">http://track.example/start</vmap:Tracking>"
                + "</vmap:TrackingEvent></vmap:AdBreak></vmap:VMAP>").getBytes(StandardCharsets.UTF_8);
        HttpServer schedule = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        schedule.createContext("/", ex -> {
            ex.sendResponseHeaders(200, vmap.length);
            ex.getResponseBody().write(vmap);
            ex.close();
        });
        schedule.start();
        final List<VMAPModel> got = new ArrayList<VMAPModel>();
        try {
            new VMAPParser(new VMAPParserListener() {
                public void onComplete(VMAPModel m) {
                    got.add(m);
                }

                public void onError() {
                }
            }).parse("http://127.0.0.1:" + schedule.getAddress().getPort() + "/vmap");
            for (int i = 0; i < 100 && got.isEmpty(); i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
        } finally {
            schedule.stop(0);
        }
        assertEquals("http://track.example/start",
                got.get(0).getAdBreaks().get(0).getTrackingEvent().getTrackings().get(0).getContent());
    }

    @Test
    public void initForATitleWithoutScheduleDropsThePreviousBreaks() throws Exception {
        AdServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WasuAdEngine engine = WasuAdEngine.getInstance();
        engine.init(activity, "1000000021234567", AdConfig.builder().adType(AdConfig.AdType.VAST)
                .vmapUrl("http://ad-delivery.example/d/vmap").build());
        for (int i = 0; i < 100 && !engine.hasHeadVideoAd(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(engine.hasHeadVideoAd());

        engine.init(activity, "1000000021234568", AdConfig.builder().adType(AdConfig.AdType.VAST).build());
        assertFalse(engine.hasHeadVideoAd());
        assertNull(engine.getVideoAd(0, 0, new VastImageAdTest.Recorder(new ArrayList<String>())));
    }

    @Test
    public void missingOrForeignScheduleIsAnError() throws Exception {
        AdServer.start();
        final List<String> results = new ArrayList<String>();
        for (String url : new String[]{"http://ad-delivery.example/d/none", "http://ad-delivery.example/d/vast/3.0?pos=54"}) {
            new VMAPParser(new VMAPParserListener() {
                public void onComplete(VMAPModel vmap) {
                    results.add("complete");
                }

                public void onError() {
                    results.add("error");
                }
            }).parse(url);
        }
        for (int i = 0; i < 100 && results.size() < 2; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("error", "error"), results);
    }
}
