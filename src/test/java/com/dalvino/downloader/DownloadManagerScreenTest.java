package com.dalvino.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import base.screen.CursorGridView;

import com.dalvino.activity.DownloadManagerActivity;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.downloader.storage.DownloadDatabase;
import com.dalvino.view.DownloadManagerItemView;
import com.dalvino.view.FProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import start.StandInApplication;
import stubs.download.FileServer;

/**
 * The download manager screen by keys: it lists the running downloads with their progress and state,
 * its item menu pauses, resumes and deletes the chosen one, and it says so when none is left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi", application = StandInApplication.class)
public class DownloadManagerScreenTest {
    private Activity activity;

    @Test
    public void listsDownloadsAndItsMenuPausesResumesAndDeletesThem() throws Exception {
        FileServer server = FileServer.start();
        server.setBytesPerSecond(100000);
        DownloadTestSupport.newProcess();
        DownloadTestSupport host = new DownloadTestSupport();
        // two apps' download buttons pressed, as the detail page adds them
        DownloadEntry player = new DownloadEntry("31", "http://down.appstore.example/apk/player31.apk?size=2000000",
                "Player", "http://pic.example/icon/31.png", "com.example.app31");
        DownloadEntry music = new DownloadEntry("32", "http://down.appstore.example/apk/music32.apk?size=2000000",
                "Music", "http://pic.example/icon/32.png", "com.example.app32");
        host.manager().add(player);
        host.deliver();
        host.manager().add(music);
        host.deliver();
        host.await("31", DownloadStatus.downloading);

        CursorGridView grid = open();
        assertEquals(2, grid.getChildCount());
        assertTrue(texts(grid.getChildAt(0)).toString(), texts(grid.getChildAt(0)).contains("下载中.."));
        assertTrue(texts(grid.getChildAt(1)).contains("等待中"));
        FProgress bar = (FProgress) ((DownloadManagerItemView) grid.getChildAt(0))
                .findView(DownloadManagerItemView.EnumDownloadItemViewID.view_tag_progressbar);
        for (int t = 0; t < 100 && bar.getProgress() == 0; t++) { // redrawn at most every 800 ms
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(bar.getProgress() > 0 && bar.getProgress() < bar.getMax());

        // OK on the running one: its menu offers pause
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("暂停下载", texts(top()).get(0));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        host.deliver();
        host.await("31", DownloadStatus.paused);
        host.await("32", DownloadStatus.downloading);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(grid.getChildAt(0)).contains("已暂停"));
        long stoppedAt = DownloadDatabase.getInstance(host.app).queryById("31").currentLength;

        // and resume on the paused one: it waits for the running one
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("继续下载", texts(top()).get(0));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        host.deliver();
        host.await("31", DownloadStatus.waiting);

        // the other one deleted from its menu: gone from the list, the records and the disk
        File musicFile = host.manager().getDownloadFile(music.url);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("删除下载", texts(top()).get(1));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        host.deliver();
        host.await("32", DownloadStatus.cancelled);
        DownloadTestSupport.until(() -> DownloadDatabase.getInstance(host.app).queryById("32") == null && !musicFile.exists());
        assertEquals(1, grid.getAdapter().getCount());
        assertNull(DownloadDatabase.getInstance(host.app).queryById("32"));
        assertFalse(musicFile.exists());

        // the resumed one finishes from where it stopped
        server.setBytesPerSecond(0);
        File playerFile = new File(host.await("31", DownloadStatus.completed).filePath);
        assertTrue(stoppedAt > 0 && server.lastRange() != null);
        assertArrayEquals(FileServer.content("/apk/player31.apk", 2000000), Files.readAllBytes(playerFile.toPath()));

        // the last one deleted: the screen says there is nothing to download
        shadowOf(Looper.getMainLooper()).idle();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        host.deliver();
        assertFalse(playerFile.exists());
        assertTrue(texts(activity.getWindow().getDecorView()).contains("暂无下载任务"));
    }

    @Test
    public void leftMovesToTheDownloadOnTheLeftAndFromTheFirstColumnToThePanel() throws Exception {
        DownloadTestSupport.newProcess();
        DownloadDatabase database = DownloadDatabase.getInstance(InstrumentationRegistry.getInstrumentation().getTargetContext());
        for (String id : new String[]{"41", "42", "43"}) { // paused in an earlier run
            DownloadEntry entry = new DownloadEntry(id, "http://down.appstore.example/apk/app" + id + ".apk?size=2000000",
                    "App " + id, "http://pic.example/icon/" + id + ".png", "com.example.app" + id);
            entry.status = DownloadStatus.paused;
            database.save(entry);
        }
        CursorGridView grid = open();
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(1, grid.getSelectedItemPosition());
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, grid.getSelectedItemPosition());
        // OK after a left opens the download's menu
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("继续下载", texts(top()).get(0));
        press(KeyEvent.KEYCODE_BACK);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(texts(top().findFocus()).contains("批量删除")); // the side panel
    }

    @Test
    public void backFromChoosingUnmarksSoALaterOkOnThePanelDeletesNothing() throws Exception {
        DownloadTestSupport.newProcess();
        DownloadDatabase database = DownloadDatabase.getInstance(InstrumentationRegistry.getInstrumentation().getTargetContext());
        for (String id : new String[]{"51", "52"}) { // paused in an earlier run
            DownloadEntry entry = new DownloadEntry(id, "http://down.appstore.example/apk/app" + id + ".apk?size=2000000",
                    "App " + id, "http://pic.example/icon/" + id + ".png", "com.example.app" + id);
            entry.status = DownloadStatus.paused;
            database.save(entry);
        }
        CursorGridView grid = open();
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_DPAD_CENTER); // the panel: choosing mode
        top().findFocus().focusSearch(View.FOCUS_RIGHT).requestFocus(); // right, back to the list
        press(KeyEvent.KEYCODE_DPAD_CENTER); // marks the first download
        assertTrue(texts(activity.getWindow().getDecorView()).contains("1个"));
        press(KeyEvent.KEYCODE_BACK); // leaves choosing mode, the mark undone
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_DPAD_CENTER); // choosing again, nothing marked
        press(KeyEvent.KEYCODE_DPAD_CENTER); // OK with nothing marked leaves choosing mode
        assertEquals(2, grid.getAdapter().getCount());
        assertNotNull(database.queryById("51"));
    }

    @Test
    public void backAfterTheLastDownloadIsInstalledWhileChoosingLeavesTheScreen() throws Exception {
        DownloadTestSupport.newProcess();
        DownloadDatabase database = DownloadDatabase.getInstance(InstrumentationRegistry.getInstrumentation().getTargetContext());
        DownloadEntry entry = new DownloadEntry("61", "http://down.appstore.example/apk/app61.apk?size=2000000",
                "App 61", "http://pic.example/icon/61.png", "com.example.app61");
        entry.status = DownloadStatus.paused;
        database.save(entry);
        open();
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_DPAD_CENTER); // the panel: choosing mode
        // the app is installed meanwhile: its record goes, and the list with it
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.app61";
        info.versionName = "1.0";
        shadowOf(activity.getPackageManager()).installPackage(info);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app61")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(activity.getWindow().getDecorView()).contains("暂无下载任务"));
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    /** The screen on a remote, once it has read its list. */
    private CursorGridView open() throws InterruptedException {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a remote, as on a TV
        activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        CursorGridView grid = null;
        for (int t = 0; t < 200 && grid == null; t++) { // the screen reads its list after 800 ms
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            grid = find(activity.getWindow().getDecorView(), CursorGridView.class);
        }
        assertNotNull("no list", grid);
        return grid;
    }

    /** A remote's key to the top window, as the host hands it: a down arrow that no view takes moves the focus. */
    private void press(int code) throws InterruptedException {
        Thread.sleep(400); // the screen takes one operation per 350 ms
        View window = top();
        boolean taken = window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        if (!taken && code == KeyEvent.KEYCODE_DPAD_DOWN) {
            window.findFocus().focusSearch(View.FOCUS_DOWN).requestFocus();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View top() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
