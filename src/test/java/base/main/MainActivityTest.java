package base.main;

import android.view.ViewGroup;
import com.dalvino.screen.MainScreen2;
import org.robolectric.annotation.Config;
import start.StandInApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import base.utils.DeviceInfoUploader;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.activity.Main;
import com.dalvino.activity.StoreScreens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class MainActivityTest {
    /** The manifest's launcher is the store's home, Main; started as the host starts it, it shows the home screen. */
    @Test
    public void theLauncherIsMainAndShowsTheHome() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Main.class.getName(), launch.getComponent().getClassName());
        Main activity = StoreScreens.home();

        assertTrue(RuntimeEnvironment.getApplication() instanceof DalsaRiaStoreApplication);
        assertSame(RuntimeEnvironment.getApplication(), DalsaRiaStoreApplication.getInstance());
        assertSame(activity, MainActivity.getInstance());
        assertSame(activity, CurrentActivity.getInstance());
        assertTrue(activity.isFront);
        assertTrue(activity.getCurScr() instanceof MainScreen2);
        assertSame(activity.getCurScr(), findScreen(activity)); // and it is what the window shows
    }

    /** The second listed model gets its storage correction too: its sd-card volumes plus a fixed 8G. */
    @Test
    public void theDeviceInfoCorrectsTheStorageOfTheSecondListedModel() {
        StoreScreens.home();
        ShadowBuild.setModel("LY_3128Q3");
        DeviceInfoUploader uploader = new DeviceInfoUploader();
        ReflectionHelpers.callInstanceMethod(uploader, "reportModel");
        ReflectionHelpers.callInstanceMethod(uploader, "reportStorage");
        JSONObject params = ReflectionHelpers.getField(uploader, "params");
        assertEquals("8.00G", params.optString("storage"));
    }

    private static MainScreen2 findScreen(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup frame = (ViewGroup) content.getChildAt(0);
        return (MainScreen2) frame.getChildAt(frame.getChildCount() - 1);
    }
}
