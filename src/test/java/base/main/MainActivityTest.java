package base.main;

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
public class MainActivityTest {
    @Test
    public void launcherOpensMainActivity() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof DalsaRiaStoreApplication);
        assertSame(RuntimeEnvironment.getApplication(), DalsaRiaStoreApplication.getInstance());
        assertSame(activity, MainActivity.getInstance());
        assertSame(activity, CurrentActivity.getInstance());
        assertTrue(activity.isFront);
    }
}
