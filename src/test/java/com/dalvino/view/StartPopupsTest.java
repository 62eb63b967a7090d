package com.dalvino.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import com.dalvino.activity.StoreScreens;
import com.dalvino.activity.TuisongLongActivity;
import com.dalvino.leanbackmodule.mixDetail.MixDetailActivity;
import com.dalvino.ui.main.dialog.MainTipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import base.main.MainActivity;
import start.StandInApplication;
import stubs.pics.PicServer;

/**
 * The store's start: when the launcher's boot ad is over, the store checks its own version
 * (UpdateView.checkUpdate) and, the stand-in's being newer, offers the update; then the pushes the
 * stand-in names for the start show, the first one full screen, and OK opens the app it names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class StartPopupsTest {

    @Test
    public void afterTheBootAdTheUpdateIsOfferedAndThePushShows() {
        MainActivity home = StoreScreens.home();
        StoreScreens.settle(3000, () -> false);
        assertNull("nothing over the boot ad", shadowOf(home).peekNextStartedActivity());

        StoreScreens.waitFor("a push", 15000, () -> shadowOf(home).peekNextStartedActivity() != null);
        TuisongLongActivity push = StoreScreens.opened(TuisongLongActivity.class);
        StoreScreens.waitFor("the push's picture from the stand-in", 5000,
                () -> PicServer.start().asked().contains("/start/push-101.png"));
        StoreScreens.waitFor("the update offered", 3000, () -> "发现新版本,请到设置中更新".equals(ShadowToast.getTextOfLatestToast()));

        StoreScreens.key(push, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("http://api.example/dbapinew/view.php?id=101",
                StoreScreens.started(MixDetailActivity.class).getStringExtra("detail_url"));
    }

    /** On a small screen the start asks first (MainTipDialog); "不再提示" goes on with the start as "继续" does. */
    @Test
    @Config(qualifiers = "+small")
    public void neverRemindOnTheSmallScreenTipGoesOnWithTheStart() {
        UpdateView.updateBean = null; // a fresh start: no update answer kept from a start before
        MainActivity home = StoreScreens.home();
        StoreScreens.waitFor("the small-screen tip", 15000, () -> ShadowDialog.getLatestDialog() instanceof MainTipDialog);
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "不再提示", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        StoreScreens.waitFor("the start's push after the tip", 15000, () -> shadowOf(home).peekNextStartedActivity() != null);
        StoreScreens.started(TuisongLongActivity.class);
    }
}
