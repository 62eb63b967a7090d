package com.dalvino.screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.dalvino.activity.AppAccelerateActivity;
import com.dalvino.activity.Main;
import com.dalvino.activity.StoreScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.StandInApplication;

/** A PopLayout screen whose focus is on a text button (an IconTextButtonView) takes the remote's keys. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class AccelerateScreenTest {

    /** With no app to speed up, the back button has the focus and OK leaves for the home. */
    @Test
    public void emptyListFocusesTheBackButton() throws Exception {
        AppAccelerateActivity activity = Robolectric.buildActivity(AppAccelerateActivity.class).setup().get();
        StoreScreens.settle(2000, () -> false); // the apps are listed off the main thread
        assertEquals("bk-0", activity.getCurScr().getCur());
        StoreScreens.key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Main.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
