package com.dalvino.screen;

import static com.dalvino.activity.StoreScreens.key;
import static com.dalvino.activity.StoreScreens.shown;
import static com.dalvino.activity.StoreScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import base.main.MainActivity;

import com.dalvino.Tool.AppUpdateUtil;
import com.dalvino.Tool.LoginUtil;
import com.dalvino.activity.Manager;
import com.dalvino.activity.StoreScreens;
import com.dalvino.activity.SynActivity;
import com.dalvino.activity.SynItemActivity;
import com.dalvino.view.SynItemTile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.StandInApplication;
import stubs.pics.PicServer;

/**
 * The cloud backup of a signed-in user (the sign-in the test gives it), opened from the home: the
 * backup list of the installed apps the store knows, OK backs one up; the restore list then shows
 * it from the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi", application = StandInApplication.class)
public class CloudSyncTest {

    @Test
    public void anAppBackedUpShowsInTheRestoreList() throws Exception {
        InstallsHost.install("com.example.racer", "Speed Racer", 100, "1.0.0");
        InstallsHost.install("com.example.chess", "Chess Master", 90, "1.0.0");
        LoginUtil.getInstance().saveInLocalFile("acc", "viewer");
        LoginUtil.getInstance().saveInLocalFile("uid", "7001");
        MainActivity home = StoreScreens.home();
        // the store's own check of the installed apps (the updates page runs it): the backup
        // offers the apps it knows
        AppUpdateUtil.getInstance().fetchNeedUpdateAppList(home);
        waitFor("the store's check", 10000, () -> AppUpdateUtil.getInstance().getSeverPn().size() == 2);
        Manager.toSynActivity(home, true, false);
        SynActivity sync = StoreScreens.opened(SynActivity.class);
        waitFor("the sync actions", 5000, () -> "sn-0".equals(sync.getCurScr().getCur()));

        key(sync, KeyEvent.KEYCODE_DPAD_CENTER); // backup
        SynItemActivity backup = StoreScreens.opened(SynItemActivity.class);
        View window = backup.getWindow().getDecorView();
        waitFor("the installed apps", 10000, () -> apps(window).containsAll(Arrays.asList("com.example.racer", "com.example.chess"))
                && "st-0".equals(backup.getCurScr().getCur()));
        String first = apps(window).get(0);

        key(backup, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor("the app backed up", 5000, () -> shown(window, SynItemTile.class).get(0).isBackup());

        Manager.toSynActivity(backup, true, false);
        SynActivity again = StoreScreens.opened(SynActivity.class);
        waitFor("the sync actions", 5000, () -> "sn-0".equals(again.getCurScr().getCur()));
        key(again, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(again, KeyEvent.KEYCODE_DPAD_CENTER); // restore
        SynItemActivity restore = StoreScreens.opened(SynItemActivity.class);
        waitFor("the backed-up app", 10000, () -> apps(restore.getWindow().getDecorView()).equals(Arrays.asList(first)));
        assertTrue(PicServer.start().asked().contains(first.equals("com.example.racer") ? "/icon/201.png" : "/icon/202.png"));
        assertEquals(1, restore.getIntent().getIntExtra("num", -1));
    }

    private static List<String> apps(View window) {
        List<String> out = new ArrayList<>();
        for (SynItemTile t : shown(window, SynItemTile.class)) {
            out.add(t.getPn());
        }
        return out;
    }
}
