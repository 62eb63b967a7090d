package com.dalvino.activity;

import static com.dalvino.activity.StoreScreens.key;
import static com.dalvino.activity.StoreScreens.shown;
import static com.dalvino.activity.StoreScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import base.main.MainActivity;

import com.dalvino.api.URLs;
import com.dalvino.downloader.core.DownloadService;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.view.NecessaryInstalledTile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.StandInApplication;
import stubs.pics.PicServer;

/** The must-have apps, opened as the home's menu opens them: the store's three groups in order; OK on one asks the download service for it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi", application = StandInApplication.class)
public class MustHaveTest {

    @Test
    public void showsTheMustHaveAppsAndOkAsksTheChosenOnesDownload() {
        MainActivity home = StoreScreens.home();
        Manager.toNecessaryInstalledActivity(URLs.JING_PING_HOME_ZHUANG_JI_BI_BEI, true);
        NecessaryInstalledActivity screen = StoreScreens.opened(NecessaryInstalledActivity.class);
        View window = screen.getWindow().getDecorView();
        waitFor("the must-have apps", 10000, () -> ids(window).equals(Arrays.asList("101", "402", "401", "403", "404")));
        waitFor("their icons", 5000, () -> PicServer.start().asked().contains("/icon/404.png"));

        key(screen, KeyEvent.KEYCODE_DPAD_DOWN); // from "install all" to the first app
        key(screen, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("ap_1", screen.getCurScr().getCur());
        key(screen, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent download = shadowOf(home.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        DownloadEntry entry = (DownloadEntry) download.getSerializableExtra("key_download_entry");
        assertEquals("402", entry.id);
        assertTrue(entry.url.startsWith("http://down.appstore.example/com.example.cleaner-"));
    }

    private static List<String> ids(View window) {
        List<String> out = new ArrayList<>();
        for (NecessaryInstalledTile t : shown(window, NecessaryInstalledTile.class)) {
            out.add(t.getUrl() == null ? null : t.getUrl().substring(t.getUrl().indexOf("id=") + 3));
        }
        return out;
    }
}
