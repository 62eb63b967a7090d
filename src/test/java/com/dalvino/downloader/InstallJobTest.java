package com.dalvino.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import base.utils.AndroidUtil;

import com.dalvino.Tool.DownloadAppStatusUtils;
import com.dalvino.Tool.DownloadAppStatusUtils.EnumAppStatus;
import com.dalvino.activity.DownloadManagerActivity;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.helper.AppUpdateHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.time.Duration;

import start.StandInApplication;
import stubs.download.FileServer;

/**
 * The install job: the download manager screen hands a finished download to the installer the
 * host offers, and the host's package-added and package-removed broadcasts update the store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class InstallJobTest {
    private static final String PKG = "com.example.app21";

    @Test
    public void finishedDownloadGoesToTheInstallerAndPackageBroadcastsUpdateTheStore() throws Exception {
        DownloadTestSupport.newProcess();
        FileServer.start().setBytesPerSecond(400000); // slow enough that the download is seen running
        DownloadTestSupport host = new DownloadTestSupport();
        // The host's package installer: an activity that opens APK files.
        ShadowPackageManager pm = shadowOf(host.app.getPackageManager());
        ComponentName installer = new ComponentName("com.android.packageinstaller",
                "com.android.packageinstaller.PackageInstallerActivity");
        pm.addActivityIfNotPresent(installer);
        IntentFilter apks = new IntentFilter(Intent.ACTION_VIEW);
        apks.addCategory(Intent.CATEGORY_DEFAULT);
        apks.addDataScheme("file");
        apks.addDataScheme("content");
        apks.addDataType("application/vnd.android.package-archive");
        pm.addIntentFilterForActivity(installer, apks);
        AndroidUtil.saveSilentInstallMode(host.app, 0); // the settings' choice: the system installer, not adb
        AppUpdateHelper.getInstance().addUpdate(PKG); // the store's update check listed the app
        Robolectric.buildActivity(DownloadManagerActivity.class).setup();

        String path = "/apk/app21.apk";
        DownloadEntry entry = new DownloadEntry("21", "http://down.appstore.example" + path + "?size=200000",
                "App 21", "", PKG, FileServer.md5(path, 200000), 0, "", "");
        Thread.sleep(600); // the downloader refuses operations closer than its interval
        host.manager().add(entry);
        host.deliver();
        File apk = new File(host.await("21", DownloadStatus.completed).filePath);

        // The screen saw the download finish and started the install.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent install = shadowOf(host.app).getNextStartedActivity();
        assertNotNull("no installer started", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertEquals(installer, install.resolveActivity(host.app.getPackageManager()));

        // The installer puts the package in and the host tells every receiver.
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.versionName = "1.0";
        pm.installPackage(info);
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse("update still listed", AppUpdateHelper.getInstance().hasUpdate(PKG));
        assertFalse("downloaded file kept", apk.exists());
        assertEquals(EnumAppStatus.AppStatus_installed, DownloadAppStatusUtils.getInstance().getAppStatus(PKG, 21));

        // The user removes the app: the store offers the download again and drops the old record.
        pm.deletePackage(PKG);
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PKG)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(EnumAppStatus.AppStatus_downloadTask_idle, DownloadAppStatusUtils.getInstance().getAppStatus(PKG, 21));
        assertNull(DownloadManager.getInstance(host.app).queryDownloadEntry("21"));
        assertTrue(host.seen.stream().anyMatch(e -> e.status == DownloadStatus.downloading));
    }
}
