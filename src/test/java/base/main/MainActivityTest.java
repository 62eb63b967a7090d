package base.main;

import android.view.ViewGroup;
import com.dalvino.screen.MainScreen2;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import start.StandInApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.activity.CurrentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class MainActivityTest {
    @Test
    public void launcherOpensMainActivity() {
        ShadowChoreographer.setPaused(true); // the home screen's icons animate without end
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof DalsaRiaStoreApplication);
        assertSame(RuntimeEnvironment.getApplication(), DalsaRiaStoreApplication.getInstance());
        assertSame(activity, MainActivity.getInstance());
        assertSame(activity, CurrentActivity.getInstance());
        assertTrue(activity.isFront);
        assertTrue(activity.getCurScr() instanceof MainScreen2);
        assertSame(activity.getCurScr(), findScreen(activity)); // and it is what the window shows
    }

    private static MainScreen2 findScreen(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup frame = (ViewGroup) content.getChildAt(0);
        return (MainScreen2) frame.getChildAt(frame.getChildCount() - 1);
    }
}
