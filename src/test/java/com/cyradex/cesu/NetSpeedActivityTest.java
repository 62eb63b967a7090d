package com.cyradex.cesu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvino.activity.StoreScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.speed.SpeedFileServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class NetSpeedActivityTest {

    private static final Pattern SPEED = Pattern.compile("([0-9.]+) (KB|MB)/s");

    @Test
    public void downloadsFromTheMirrorAndShowsTheSpeedItMeasured() throws Exception {
        SpeedFileServer start = SpeedFileServer.start();
        long sentBefore = start.bytesSent();
        // the store opens the speed test over its main activity
        StoreScreens.home();
        NetSpeedActivity activity = Robolectric.buildActivity(NetSpeedActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();

        String shown = null;
        for (long t = 0; t < 40000 && shown == null; t += 50) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            if (find(decor, "退出") != null && find(decor, "退出").isShown()) {
                shown = speedText(decor);
            }
        }
        assertTrue("the test finished", shown != null);
        Matcher m = SPEED.matcher(shown);
        assertTrue(m.matches());
        assertTrue(Float.parseFloat(m.group(1)) > 0);
        assertTrue(start.bytesSent() - sentBefore >= SpeedFileServer.FILE_SIZE);
        assertTrue(find(decor, "重新测速").isShown());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(shown, speedText(decor));
    }

    private static String speedText(View v) {
        if (v instanceof TextView && SPEED.matcher(((TextView) v).getText()).matches()) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String s = speedText(((ViewGroup) v).getChildAt(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
