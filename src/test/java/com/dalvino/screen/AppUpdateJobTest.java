package com.dalvino.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import base.utils.AndroidUtil;

import com.dalvino.activity.NewAppUpdateActivity;
import com.dalvino.activity.SettingActivity;
import com.dalvino.activity.StoreScreens;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.bean.UpdateAppBean;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.DownloadTestSupport;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.helper.AppUpdateHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import start.StandInApplication;
import stubs.download.FileServer;

/** The update list: the apps the store's check found newer in the stand-in; one updated through download and install. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class AppUpdateJobTest {
    @Test
    public void listsTheUpdatesTheCheckFoundAndUpdatesOne() throws Exception {
        InstallsHost.twoApps();
        InstallsHost.installer();
        AndroidUtil.saveSilentInstallMode(RuntimeEnvironment.getApplication(), 0); // the settings' choice: the system installer
        homeCheck();

        NewAppUpdateActivity activity = Robolectric.buildActivity(NewAppUpdateActivity.class).setup().get();
        UpdateScreen screen = (UpdateScreen) activity.getCurScr();
        List<String> tiles = InstallsHost.twoTiles(screen);
        assertEquals(2, tiles.size());
        assertTrue(tiles.containsAll(Arrays.asList("com.example.chess", "com.example.tvplayer")));

        StoreScreens.waitFor("focus on the first tile", 20000, () -> "lt-0".equals(screen.getCur()));
        StoreScreens.key(activity, KeyEvent.KEYCODE_DPAD_CENTER); // the tile's menu, on its update button
        StoreScreens.key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        new DownloadTestSupport().deliver();
        Intent[] install = new Intent[1];
        StoreScreens.waitFor("the installer", 20000, () -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertTrue(new File(install[0].getData().getPath()).length() > 0); // the downloaded update
        assertEquals(InstallsHost.INSTALLER, install[0].resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
    }

    @Test
    public void theRescanOfAnEmptyListShowsTheUpdatesWithTheFocusOnTheFirst() throws Exception {
        InstallsHost.twoApps();
        AppUpdateHelper.getInstance().resetCheck(); // no check has run yet
        NewAppUpdateActivity activity = Robolectric.buildActivity(NewAppUpdateActivity.class).setup().get();
        UpdateScreen screen = (UpdateScreen) activity.getCurScr();
        StoreScreens.waitFor("the empty list's back button", 20000, () -> "bk-0".equals(screen.getCur()));
        StoreScreens.settle(6000, () -> false); // the opening's wait for a first tile to focus is over
        StoreScreens.key(activity, KeyEvent.KEYCODE_DPAD_LEFT); // to 重新扫描
        StoreScreens.key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        StoreScreens.waitFor("the two updates", 20000, () -> InstallsHost.tiles(screen).size() >= 2);
        StoreScreens.waitFor("focus on the first tile", 20000, () -> "lt-0".equals(screen.getCur()));
    }

    @Test
    public void withoutNetworkTheUpdateListEndsItsWaitOnTheBackButton() throws Exception {
        InstallsHost.twoApps();
        homeCheck();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null); // the updates' details can't be asked
        NewAppUpdateActivity activity = Robolectric.buildActivity(NewAppUpdateActivity.class).setup().get();
        UpdateScreen screen = (UpdateScreen) activity.getCurScr();
        StoreScreens.waitFor("the back button", 5000, () -> "bk-0".equals(screen.getCur()));
    }

    @Test
    public void autoUpdateHandsAnUpdateAlreadyDownloadedToTheInstallQueue() throws Exception {
        InstallsHost.install("com.example.chess", "Chess Master", 1, "1.0");
        InstallsHost.installer();
        AndroidUtil.saveSilentInstallMode(RuntimeEnvironment.getApplication(), 0);
        Robolectric.buildActivity(SettingActivity.class).setup(); // where the update settings are
        String path = "/apk/chess-140.apk";
        DownloadManager.getInstance(RuntimeEnvironment.getApplication()).add(new DownloadEntry("202",
                "http://down.appstore.example" + path + "?size=4096", "Chess Master", "", "com.example.chess",
                FileServer.md5(path, 4096), 0, "", ""));
        new DownloadTestSupport().deliver();
        StoreScreens.waitFor("the download", 20000, () -> {
            DownloadEntry e = DownloadManager.getInstance(RuntimeEnvironment.getApplication()).getEntry("202");
            return e != null && e.status == DownloadStatus.completed;
        });

        AppConfig.autoUpdate = true; // the update settings' automatic updates on
        homeCheck();
        Intent[] install = new Intent[1];
        StoreScreens.waitFor("the installer", 20000, () -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals(DownloadManager.getInstance(RuntimeEnvironment.getApplication()).getEntry("202").filePath, install[0].getData().getPath());
    }

    @Test
    public void withoutVersionCodesALongerInstalledNameIsNoUpdate() {
        assertFalse(AppUpdateHelper.isNewerVersion("", "", "1.2.1", "1.2")); // installed 1.2.1, offered 1.2
        assertTrue(AppUpdateHelper.isNewerVersion("", "", "1.2", "1.2.1"));
    }

    /** The installed apps' check that the home runs (Main.onUpdateCheckFinished), to its end. */
    private static void homeCheck() throws InterruptedException {
        boolean[] done = new boolean[1];
        AppUpdateHelper.getInstance().checkUpdatesWithCallback(RuntimeEnvironment.getApplication(), new AppUpdateHelper.UpdateCallback() {
            public void onUpdateFound(UpdateAppBean updateApp) {
            }

            public void onFinished() {
                done[0] = true;
            }

            public void onFailed() {
                done[0] = true;
            }
        });
        StoreScreens.waitFor("the store's update check", 20000, () -> done[0]);
    }
}
