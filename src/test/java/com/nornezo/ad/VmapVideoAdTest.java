package com.nornezo.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nornezo.ad.vast.player.VASTPlayerListener;
import com.nornezo.ad.vast.player.VASTVideoPlayer;
import com.nornezo.ad.vast.player.VastAdSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.ads.AdServer;

/** The head break of the VMAP schedule plays its video creative with the count-down and tracks its start. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class VmapVideoAdTest {

    @Test
    public void prerollVideoPlaysWithCountDown() throws Exception {
        AdServer server = AdServer.start();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://ad-delivery.example/creative/pre-1.mp4"),
                new ShadowMediaPlayer.MediaInfo(15000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        WasuAdEngine engine = WasuAdEngine.getInstance();
        engine.init(activity, "1000000021234567", AdConfig.builder().adType(AdConfig.AdType.VAST)
                .vmapUrl("http://ad-delivery.example/d/vmap").build());
        for (int i = 0; i < 100 && !engine.hasHeadVideoAd(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        List<String> events = new ArrayList<String>();
        AdView ad = engine.getVideoAd(0, 0, new VastImageAdTest.Recorder(events));
        assertNotNull(ad);
        root.addView(ad);

        VastAdSurfaceView surface = null;
        for (int i = 0; i < 100 && surface == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            surface = find(ad);
        }
        assertNotNull("video surface", surface);
        SurfaceHolder holder = surface.getHolder();
        for (SurfaceHolder.Callback cb : Shadows.shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        TextView countDown = null;
        for (int i = 0; i < 100 && (countDown == null || !server.tracked().toString().contains("ad=pre-1")); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            countDown = VastImageAdTest.findText(ad, "广告剩余");
        }
        assertTrue(events.toString(), events.contains("started"));
        assertNotNull("count-down shown", countDown);
        assertTrue(countDown.getText().toString(), countDown.getText().toString().matches("广告剩余 1?[0-9] 秒"));
        assertTrue(server.tracked().toString(), server.tracked().toString().contains("/t?ad=pre-1")
                && server.tracked().toString().contains("e=start"));
    }

    @Test
    public void stopWhilePreparingReportsNoError() {
        AtomicInteger errors = new AtomicInteger();
        preparingPlayer(errors).stop();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(0, errors.get());
    }

    @Test
    public void resumeWhilePreparingReportsNoError() {
        AtomicInteger errors = new AtomicInteger();
        VASTVideoPlayer player = preparingPlayer(errors);
        player.resumeView();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        player.destroy();
        assertEquals(0, errors.get());
    }

    @Test
    public void longBufferingReportsOneError() throws Exception {
        AtomicInteger errors = new AtomicInteger();
        VASTVideoPlayer player = preparingPlayer(errors);
        player.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        ShadowLooper.idleMainLooper(WasuAdEngine.getInstance().getAdBufferTime() + 1000, TimeUnit.MILLISECONDS);
        Thread.sleep(1300);
        player.destroy();
        assertEquals(1, errors.get());
    }

    /** A system player on a fresh surface, still preparing its clip; a call outside its states reports an error, as on a device. */
    private static VASTVideoPlayer preparingPlayer(final AtomicInteger errors) {
        final List<ShadowMediaPlayer> made = new ArrayList<ShadowMediaPlayer>();
        String url = "http://ad-delivery.example/creative/pre-1.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(15000, 60000));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            made.add(shadow);
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VastAdSurfaceView surface = new VastAdSurfaceView(activity);
        VASTPlayerListener listener = (VASTPlayerListener) Proxy.newProxyInstance(VASTPlayerListener.class.getClassLoader(),
                new Class<?>[] {VASTPlayerListener.class}, (p, m, a) -> {
                    if (m.getName().equals("PlayerError")) {
                        errors.incrementAndGet();
                    }
                    return null;
                });
        VASTVideoPlayer player = new VASTVideoPlayer(activity, surface, listener, url);
        player.surfaceCreated(surface.getHolder());
        assertEquals(ShadowMediaPlayer.State.PREPARING, made.get(0).getState());
        return player;
    }

    private static VastAdSurfaceView find(View v) {
        if (v instanceof VastAdSurfaceView) {
            return (VastAdSurfaceView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                VastAdSurfaceView s = find(((ViewGroup) v).getChildAt(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }
}
