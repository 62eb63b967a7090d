package com.dalvino.ui.main.luckdraw;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.activity.StoreScreens;
import com.dalvino.view.cache.ReturnedCustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import start.StandInApplication;
import stubs.pics.PicServer;

/**
 * The luck-draw tip where its caller shows it: the store's start pop-ups (after the boot ad), the
 * day's push shown on the first start, offer a returning user the stand-in's apps on the next; when
 * that dialog closes (BACK), the store asks for the luck-draw records and shows the tip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class LuckDrawTipTest {

    @Test
    public void closingTheReturnedCustomerDialogShowsTheLuckDrawTip() {
        StoreScreens.home();
        StoreScreens.closeStartPush();
        StoreScreens.home(); // the store started again the same day
        StoreScreens.waitFor("the returned-customer apps", 20000, () -> ShadowDialog.getLatestDialog() instanceof ReturnedCustomDialog);
        Dialog returned = ShadowDialog.getLatestDialog();
        StoreScreens.settle(1000, () -> false);
        List<String> texts = StoreScreens.texts(returned.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Welcome back", "TV Player", "Speed Racer", "Math Garden")));
        int[] at = new int[2]; // its download button shows on the 1280x720 screen
        returned.findViewById(R.id.dialog_returned_customer_download_btn).getLocationOnScreen(at);
        assertTrue(at[0] + "," + at[1], at[0] > 0 && at[1] > 0 && at[1] < 720);

        returned.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        returned.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        StoreScreens.waitFor("the luck-draw tip", 5000, () -> ShadowDialog.getLatestDialog() instanceof LuckDrawTipDialog);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        StoreScreens.waitFor("its picture", 5000, () -> PicServer.start().asked().contains("/account/luckdraw.png"));
        assertTrue(((TextView) tip.findViewById(R.id.dialog_luck_draw_timer_tv)).getText().toString().endsWith("s"));
        assertFalse(returned.isShowing());
    }
}
