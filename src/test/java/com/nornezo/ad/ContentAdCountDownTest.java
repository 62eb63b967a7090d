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

import com.nornezo.ad.adcontent.AdCountDownPlayView;
import com.nornezo.ad.adcontent.IAdContentRequestListen;
import com.nornezo.ad.vast.model.VASTModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.ads.AdServer;

/** A content ad is fetched for its position and shown by the count-down view, which tracks its start. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class ContentAdCountDownTest {

    @Test
    public void recommendAdPlaysInTheCountDownView() throws Exception {
        AdServer server = AdServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        WasuAdEngine engine = WasuAdEngine.getInstance();
        engine.init(activity, "1000000021234567", AdConfig.builder().adType(AdConfig.AdType.VAST).build());

        final Object[] result = new Object[4];
        engine.getAdContent(50, new IAdContentRequestListen() {
            public void onComplete(VASTModel vastData, String playUri, int duration, boolean isHadVC) {
                result[0] = vastData;
                result[1] = playUri;
                result[2] = duration;
                result[3] = isHadVC;
            }

            public void onFail() {
                result[0] = "failed";
            }
        });
        for (int i = 0; i < 100 && result[0] == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(String.valueOf(result[0]), result[0] instanceof VASTModel);
        assertEquals("http://ad-delivery.example/creative/rec-1.jpg", result[1]);
        assertEquals(8000, result[2]);
        assertEquals(true, result[3]);
        assertTrue(server.requests().toString(), server.requests().get(0).startsWith("/d/vast/3.0?pos=50&maxc=1"));

        List<String> events = new ArrayList<String>();
        AdView view = engine.showAd((VASTModel) result[0], new VastImageAdTest.Recorder(events));
        assertTrue(view instanceof AdCountDownPlayView);
        root.addView(view);
        for (int i = 0; i < 100 && !(events.contains("started") && server.tracked().toString().contains("ad=rec-1")
                && VastImageAdTest.findText(view, "广告剩余") != null); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
        assertTrue(events.toString(), events.contains("started"));
        assertTrue(hasImage(view));
        assertTrue(server.tracked().toString(), server.tracked().toString().contains("/imp?ad=rec-1"));
        TextView countDown = VastImageAdTest.findText(view, "广告剩余");
        assertNotNull("count-down shown", countDown);
        assertTrue(countDown.getText().toString(), countDown.getText().toString().matches("广告剩余 [1-8] 秒"));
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
}
