package com.dalvino.ui.main.fuli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvino.activity.CurrentActivity;
import com.dalvino.ui.login.wechat.WechatDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import base.main.MainActivity;
import start.StandInApplication;

/** The welfare tab (福利社) of the home screen, reached by keys, as a guest sees it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class WelfareTabTest {
    private MainActivity activity;

    @Test
    public void aGuestSeesTheMissionsAndTheHeaderAndItsSignInStaysPending() throws Exception {
        ShadowChoreographer.setPaused(true); // the home screen's icons animate without end
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        settle(6000);
        key(KeyEvent.KEYCODE_DPAD_RIGHT); // takes the search guide away
        for (int i = 0; i < 12 && !"na-9".equals(cur()); i++) {
            key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals("na-9", cur());
        settle(2000);

        List<String> texts = new ArrayList<>();
        collect(find(activity.getWindow().getDecorView(), CanteenFlagment.class), texts);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("TV Player", "Math Garden", "Weather Now")));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("ID : ", "点击登录", "0")));

        assertEquals("ft-900", key(KeyEvent.KEYCODE_DPAD_DOWN)); // the header's sign-in area
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        WechatDialog dialog = (WechatDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        settle(10000); // three polls: nobody scans, the sign-in stays pending
        assertTrue(dialog.isShowing());
    }

    private void settle(int ms) throws Exception {
        for (int i = 0; i < ms / 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(40); // the screens drop direction keys closer than 100 ms of wall time
        }
    }

    private String key(int code) throws Exception {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        settle(300);
        return cur();
    }

    private static String cur() {
        return CurrentActivity.getInstance().getCurScr().getCur();
    }

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
