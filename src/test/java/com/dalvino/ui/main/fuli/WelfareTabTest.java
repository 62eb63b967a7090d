package com.dalvino.ui.main.fuli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;

import com.dalvino.activity.CurrentActivity;
import com.dalvino.activity.Main;
import com.dalvino.activity.StoreScreens;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.downloader.storage.DownloadDatabase;
import com.dalvino.ui.login.wechat.WechatDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import start.StandInApplication;

/** The welfare tab (福利社) of the home screen, reached by keys, as a guest sees it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class WelfareTabTest {
    private Main activity;

    @Test
    public void aGuestSeesTheMissionsAndTheHeaderAndItsSignInStaysPending() {
        activity = StoreScreens.startedHome();
        for (int i = 0; i < 12 && !"na-9".equals(cur()); i++) {
            key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals("na-9", cur());
        StoreScreens.settle(2000, () -> false);

        List<String> texts = StoreScreens.texts(StoreScreens.shown(activity.getWindow().getDecorView(), CanteenFlagment.class).get(0));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("TV Player", "Math Garden", "Weather Now")));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("ID : ", "点击登录", "0")));

        assertEquals("ft-900", key(KeyEvent.KEYCODE_DPAD_DOWN)); // the header's sign-in area
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        WechatDialog dialog = (WechatDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        StoreScreens.settle(10000, () -> false); // three polls: nobody scans, the sign-in stays pending
        assertTrue(dialog.isShowing());
    }

    @Test
    public void anInstalledMissionAppShowsNoBarForItsPausedDownload() {
        DownloadEntry entry = new DownloadEntry("101", "http://down.store.example/tvplayer.apk?size=1000", "TV Player", "", "com.example.tvplayer");
        entry.status = DownloadStatus.paused;
        entry.currentLength = 300;
        entry.totalLength = 1000;
        DownloadDatabase.getInstance(RuntimeEnvironment.getApplication()).insertOrUpdate(entry);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.tvplayer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);

        activity = StoreScreens.startedHome();
        for (int i = 0; i < 12 && !"na-9".equals(cur()); i++) {
            key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        StoreScreens.settle(2000, () -> false);

        for (CanteenMissionItemView item : StoreScreens.shown(activity.getWindow().getDecorView(), CanteenMissionItemView.class)) {
            if ("TV Player".contentEquals(item.titleView.getText())) {
                assertEquals(View.GONE, item.progressBar.getVisibility());
                return;
            }
        }
        throw new AssertionError("no TV Player mission");
    }

    private String key(int code) {
        return StoreScreens.key(activity, code);
    }

    private static String cur() {
        return CurrentActivity.getInstance().getCurScr().getCur();
    }
}
