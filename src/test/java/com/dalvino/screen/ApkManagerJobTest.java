package com.dalvino.screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.KeyEvent;

import base.utils.AndroidUtil;

import com.dalvino.activity.StoreScreens;
import com.dalvino.ui.apkmanager.ApkManagerActivity;
import com.dalvino.view.InstallTile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import start.StandInApplication;

/** The APK manager: the APK files on the storage once each; OK and install hand one to the installer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class ApkManagerJobTest {
    @Test
    public void listsEachApkFileOnceAndInstallsTheChosenOne() throws Exception {
        apk("Download/chess.apk", "com.example.chess");
        apk("Download/tvplayer.apk", "com.example.tvplayer");
        InstallsHost.installer();
        AndroidUtil.saveSilentInstallMode(RuntimeEnvironment.getApplication(), 0); // the settings' choice: the system installer
        ApkManagerActivity activity = Robolectric.buildActivity(ApkManagerActivity.class).setup().get();
        InstallScreen screen = (InstallScreen) activity.getCurScr();
        List<String> tiles = InstallsHost.twoTiles(screen);
        List<String> packages = new ArrayList<>();
        for (String pn : tiles) {
            packages.add(pn.split("&&")[0]); // the tile's key: package && scan index
        }
        packages.sort(null);
        assertEquals(Arrays.asList("com.example.chess", "com.example.tvplayer"), packages);

        StoreScreens.waitFor("focus on the first tile", 20000, () -> "lt-0".equals(screen.getCur()));
        String chosen = ((InstallTile) screen.findViewWithTag("lt-0")).getFilePath();
        StoreScreens.key(activity, KeyEvent.KEYCODE_DPAD_CENTER); // the tile's menu, on its install button
        StoreScreens.key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(chosen, install.getData().getPath());
        assertEquals(InstallsHost.INSTALLER, install.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
    }

    /** An APK file on the storage, and what the host's package parser reads from it. */
    private static void apk(String path, String pkg) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[1024]);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "2.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg;
        InstallsHost.pm().setPackageArchiveInfo(file.getPath(), info);
    }
}
