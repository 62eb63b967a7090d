package com.dalvino.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.dalvino.activity.NewAppUnistallActivity;
import com.dalvino.activity.StoreScreens;
import com.dalvino.view.UninstallTile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import start.StandInApplication;

/** The uninstall list: the installed apps once each, not the store; OK asks the host to uninstall. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class AppUninstallJobTest {
    @Test
    public void listsEachAppOnceAndItsTileLeavesWhenTheHostRemovesIt() throws Exception {
        InstallsHost.twoApps();
        NewAppUnistallActivity activity = Robolectric.buildActivity(NewAppUnistallActivity.class).setup().get();
        AppUninstallScreen screen = (AppUninstallScreen) activity.getCurScr();
        List<String> tiles = InstallsHost.twoTiles(screen);
        assertEquals(Arrays.asList("com.example.chess", "com.example.tvplayer"), tiles);

        StoreScreens.waitFor("focus on the first tile", 20000, () -> "ut-0".equals(screen.getCur()));
        StoreScreens.key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent uninstall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:com.example.chess"), uninstall.getData());

        InstallsHost.pm().deletePackage("com.example.chess");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.chess")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("com.example.tvplayer"), InstallsHost.tiles(screen));
    }

    @Test
    public void listsAnAppWhoseIconIsNotABitmap() throws Exception {
        InstallsHost.twoApps();
        GradientDrawable vectorLike = new GradientDrawable();
        vectorLike.setSize(8, 8);
        InstallsHost.pm().addDrawableResolution("com.example.tvplayer", 0x7f010001, vectorLike);
        NewAppUnistallActivity activity = Robolectric.buildActivity(NewAppUnistallActivity.class).setup().get();
        AppUninstallScreen screen = (AppUninstallScreen) activity.getCurScr();
        assertEquals(Arrays.asList("com.example.chess", "com.example.tvplayer"), InstallsHost.twoTiles(screen));
    }

    @Test
    public void backAfterMenuLeftBatchModeKeepsItOff() throws Exception {
        InstallsHost.twoApps();
        NewAppUnistallActivity activity = Robolectric.buildActivity(NewAppUnistallActivity.class).setup().get();
        AppUninstallScreen screen = (AppUninstallScreen) activity.getCurScr();
        InstallsHost.twoTiles(screen);
        StoreScreens.waitFor("focus on the first tile", 20000, () -> "ut-0".equals(screen.getCur()));
        StoreScreens.key(activity, KeyEvent.KEYCODE_MENU); // batch mode on
        StoreScreens.key(activity, KeyEvent.KEYCODE_DPAD_CENTER); // selects the tile
        StoreScreens.key(activity, KeyEvent.KEYCODE_MENU); // batch mode off, the selection kept
        StoreScreens.key(activity, KeyEvent.KEYCODE_BACK); // clears it
        StoreScreens.settle(500, () -> false);
        UninstallTile tile = screen.findViewWithTag("ut-0");
        assertFalse(tile.isSelect());
        assertFalse("batch mode stays off", tile.isShowSel());
    }
}
