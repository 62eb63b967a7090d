package com.dalvino.ui.vipshop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.dalvino.activity.Main;
import com.dalvino.activity.StoreScreens;
import com.dalvino.ui.purchasehistory.PurchaseHistoryActivity;
import com.dalvino.ui.shoppinglist.ShoppingListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.StandInApplication;

/** The 精品 page's last tiles, by keys from the home: their jump settings open the VIP shop, the goods and the purchase history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class VipShopFromHomeTest {
    private Main activity;

    @Test
    public void featuredTilesOpenTheVipShopTheGoodsAndThePurchaseHistory() throws Exception {
        activity = StoreScreens.startedHome();
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("ft-300", key(KeyEvent.KEYCODE_DPAD_DOWN));
        for (int i = 0; i < 5; i++) {
            key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        Intent shop = opened();
        assertEquals(VipShopActivity.class.getName(), shop.getComponent().getClassName());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(PurchaseHistoryActivity.class.getName(), opened().getComponent().getClassName());
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(ShoppingListActivity.class.getName(), opened().getComponent().getClassName());
    }

    private Intent opened() {
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        return shadowOf(activity).getNextStartedActivity();
    }

    private String key(int code) {
        return StoreScreens.key(activity, code);
    }
}
