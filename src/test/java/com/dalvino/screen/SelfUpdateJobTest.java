package com.dalvino.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import base.utils.SystemUtil;

import com.dalvino.activity.SettingActivity;
import com.dalvino.activity.StoreScreens;
import com.dalvino.downloader.DownloadTestSupport;
import com.dalvino.view.BaseProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;

import start.StandInApplication;
import stubs.download.FileServer;

/** The settings' "about" check of the store's own version against the stand-in's (4.2.0, code 420). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class SelfUpdateJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        InstallsHost.installer();
        SettingActivity activity = openAbout();
        BaseProgressView button = activity.getCurScr().findViewWithTag("db-0");
        assertEquals("发现新版本", button.getText());

        FileServer.start().setBytesPerSecond(40000); // progress reports still on their way when it completes
        StoreScreens.key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        new DownloadTestSupport().deliver();
        Intent[] install = new Intent[1];
        StoreScreens.waitFor("the installer", 20000, () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        FileServer.start().setBytesPerSecond(0);
        StoreScreens.settle(1000, () -> false);
        assertNull("handed to the installer twice", shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals(InstallsHost.INSTALLER, install[0].resolveActivity(app.getPackageManager()));
        assertEquals(65536, new File(install[0].getData().getPath()).length()); // the stand-in's store APK
        assertEquals("100.00%", button.getText());
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        InstallsHost.pm().getInternalMutablePackageInfo(app.getPackageName()).versionCode = 420; // the store updated itself
        Field cached = SystemUtil.class.getDeclaredField("versionCode");
        cached.setAccessible(true);
        cached.setInt(null, 0); // and started again
        SettingActivity activity = openAbout();
        assertEquals("已是最新版本", ((BaseProgressView) activity.getCurScr().findViewWithTag("db-0")).getText());

        StoreScreens.key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull("the dialog is still shown", activity.getCurScr().findViewWithTag("db-0"));
        assertNull("a download started", shadowOf(app).getNextStartedService());
    }

    /** The settings screen as the management tab opens it, down to "about" and OK. */
    private static SettingActivity openAbout() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        StoreScreens.waitFor("the first setting", 20000, () -> "st-0".equals(activity.getCurScr().getCur()));
        for (int i = 0; i < 40 && !"st-13".equals(activity.getCurScr().getCur()); i++) {
            StoreScreens.key(activity, KeyEvent.KEYCODE_DPAD_DOWN); // one it takes while it still scrolls does nothing
        }
        assertEquals("st-13", activity.getCurScr().getCur());
        StoreScreens.key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        StoreScreens.waitFor("the version check's answer", 20000, () -> activity.getCurScr().findViewWithTag("db-0") != null);
        return activity;
    }
}
