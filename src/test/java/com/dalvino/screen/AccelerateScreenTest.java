package com.dalvino.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import com.dalvino.activity.AppAccelerateActivity;
import com.dalvino.activity.Main;
import com.dalvino.activity.StoreScreens;
import com.dalvino.dnsoptimize.DNSActivity;
import com.dalvino.view.AccelerateBoxView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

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

    /** A focused app whose name is too long for its box holds the name at the start of its column before it scrolls. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void aLongNameStartsAtItsColumnWhileItHolds() throws Exception {
        String name = "Accelerated Player With A Very Long Application Name";
        InstallsHost.install("com.example.longname", name, 1, "1.0");
        AppAccelerateActivity activity = Robolectric.buildActivity(AppAccelerateActivity.class).setup().get();
        StoreScreens.waitFor("the app's box", 20000, () -> activity.getCurScr().findViewWithTag("ut-0") != null);
        StoreScreens.key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        AccelerateBoxView box = activity.getCurScr().findViewWithTag("ut-0");
        assertEquals("ut-0", activity.getCurScr().getCur());

        List<Float> nameX = new ArrayList<>();
        List<Float> lineX = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(box.getWidth(), box.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                (name.equals(text) ? nameX : lineX).add(x);
                super.drawText(text, x, y, paint);
            }
        };
        box.draw(canvas); // the scroll starts
        nameX.clear();
        lineX.clear();
        box.draw(canvas); // within its first second
        assertEquals(lineX.get(0), nameX.get(0)); // the version line starts the name column
    }

    /** On Wi-Fi that has no saved configuration the DNS cannot be changed, so no success shows. */
    @Test
    public void aDnsThatCannotBeSetShowsNoSuccess() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DNSActivity activity = Robolectric.buildActivity(DNSActivity.class).setup().get();
        assertEquals("dn-0", StoreScreens.key(activity, KeyEvent.KEYCODE_DPAD_CENTER)); // the DNS page
        StoreScreens.key(activity, KeyEvent.KEYCODE_DPAD_CENTER); // set 114 DNS
        assertNull(ShadowToast.getLatestToast());
    }
}
