package com.dalvino.ui.vipshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvino.activity.CurrentActivity;
import com.dalvino.ui.purchasehistory.PurchaseHistoryActivity;
import com.dalvino.ui.shoppinglist.ShoppingListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import base.main.MainActivity;
import start.StandInApplication;

/** The 精品 page's last tiles, by keys from the home: their jump settings open the VIP shop, the goods and the purchase history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class VipShopFromHomeTest {
    private MainActivity activity;

    @Test
    public void featuredTilesOpenTheVipShopTheGoodsAndThePurchaseHistory() throws Exception {
        ShadowChoreographer.setPaused(true); // the home screen's icons animate without end
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        settle(6000);
        key(KeyEvent.KEYCODE_DPAD_RIGHT); // takes the search guide away
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("ft-300", key(KeyEvent.KEYCODE_DPAD_DOWN));
        for (int i = 0; i < 5; i++) {
            frame(); // the page's focus moves as its frame is drawn
            key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        Intent shop = opened();
        assertEquals(VipShopActivity.class.getName(), shop.getComponent().getClassName());
        frame();
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(PurchaseHistoryActivity.class.getName(), opened().getComponent().getClassName());
        frame();
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(ShoppingListActivity.class.getName(), opened().getComponent().getClassName());

        Activity vip = Robolectric.buildActivity(VipShopActivity.class, shop).setup().get();
        settle(1500);
        List<String> texts = new ArrayList<>();
        collect(vip.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("VIP month", "最低价 12 元", "VIP year", "最低价 99 元")));
    }

    private Intent opened() throws Exception {
        frame();
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        return shadowOf(activity).getNextStartedActivity();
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
        return CurrentActivity.getInstance().getCurScr().getCur();
    }

    private void frame() throws Exception {
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)));
        Thread.sleep(200);
        settle(100);
    }

    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
