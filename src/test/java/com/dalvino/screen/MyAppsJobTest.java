package com.dalvino.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;

import com.dalvino.activity.CurrentActivity;
import com.dalvino.activity.Main;
import com.dalvino.activity.StoreScreens;
import com.dalvino.ui.main.mine.MineFragment;
import com.dalvino.ui.myapp.MyAppActivity;
import com.dalvino.ui.myapp.MyAppIconTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import start.StandInApplication;

/** The installed apps as the mine tab and the my-apps list show them; OK opens one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class MyAppsJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void myAppsListsTheInstalledAppsAndOpensOne() throws Exception {
        InstallsHost.twoApps();
        MyAppActivity activity = Robolectric.buildActivity(MyAppActivity.class).setup().get();
        MyAppScreen screen = (MyAppScreen) activity.getCurScr();
        StoreScreens.waitFor("the two apps", 20000, () -> InstallsHost.tiles(screen).size() >= 2);
        assertEquals(Arrays.asList("com.example.chess", "com.example.tvplayer"), InstallsHost.tiles(screen));

        StoreScreens.waitFor("focus on the first tile", 20000, () -> "lt-0".equals(screen.getCur()));
        StoreScreens.key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(new ComponentName("com.example.chess", "com.example.chess.Main"),
                shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void myAppsListsAnAppWhoseIconIsNotABitmap() throws Exception {
        InstallsHost.twoApps();
        GradientDrawable vectorLike = new GradientDrawable();
        vectorLike.setSize(8, 8);
        InstallsHost.pm().addDrawableResolution("com.example.tvplayer", 0x7f010001, vectorLike);
        MyAppActivity activity = Robolectric.buildActivity(MyAppActivity.class).setup().get();
        MyAppScreen screen = (MyAppScreen) activity.getCurScr();
        assertEquals(Arrays.asList("com.example.chess", "com.example.tvplayer"), InstallsHost.twoTiles(screen));
    }

    @Test
    public void theMenuKeyOnAnEmptyListLeavesTheListOpen() {
        MyAppActivity activity = Robolectric.buildActivity(MyAppActivity.class).setup().get();
        StoreScreens.settle(2000, () -> false); // no app installed: the list stays empty
        StoreScreens.key(activity, KeyEvent.KEYCODE_MENU);
        assertEquals(0, InstallsHost.tiles(activity.getCurScr()).size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theMineTabListsTheInstalledAppsAndOpensOne() throws Exception {
        InstallsHost.twoApps();
        Main activity = StoreScreens.startedHome();
        for (int i = 0; i < 12 && !"na-1".equals(cur()); i++) {
            StoreScreens.key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        }
        assertEquals("na-1", cur());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < MineFragment.instance.getChildCount(); i++) {
            if (MineFragment.instance.getChildAt(i) instanceof MyAppIconTextView) {
                names.add(((MyAppIconTextView) MineFragment.instance.getChildAt(i)).getPn());
            }
        }
        assertEquals(Arrays.asList("com.example.chess", "com.example.tvplayer"), names);

        StoreScreens.key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        StoreScreens.key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(new ComponentName("com.example.chess", "com.example.chess.Main"),
                shadowOf(app).getNextStartedActivity().getComponent());
    }

    private static String cur() {
        return CurrentActivity.getInstance().getCurScr().getCur();
    }
}
