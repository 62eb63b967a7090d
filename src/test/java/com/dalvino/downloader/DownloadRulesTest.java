package com.dalvino.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.downloader.storage.DownloadDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

import stubs.download.FileServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {
    private DownloadTestSupport host;

    @Before
    public void setUp() throws Exception {
        FileServer.start().setBytesPerSecond(0);
        DownloadTestSupport.newProcess();
        host = new DownloadTestSupport();
    }

    @Test
    public void downloadFolderNeedsAWritableStorageWithMoreThan200MbFree() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        String url = "http://down.appstore.example/apk/a.apk";

        ShadowStatFs.registerStats(downloads, 100000, 150 * 256, 150 * 256); // 150 MB of 4 KB blocks
        File tooSmall = host.manager().getDownloadFile(url);
        assertTrue(tooSmall.getParent().startsWith(host.app.getFilesDir().getPath()));

        ShadowStatFs.registerStats(downloads, 1000000, 300 * 256, 300 * 256); // 300 MB
        File fits = host.manager().getDownloadFile(url + "?b");
        assertEquals(downloads.getPath(), fits.getParent());
    }

    @Test
    public void aDownloadIntoTheCacheFolderWithoutRoomForTwiceTheApkPausesWithASpaceError() throws Exception {
        String url = "http://down.appstore.example/apk/big.apk?size=80000";
        ShadowStatFs.registerStats(host.app.getCacheDir(), 1000000, 300 * 256, 300 * 256); // the folder passes (300 MB)
        File dest = new File(host.app.getCacheDir(), com.dalvino.downloader.util.FileNameUtils.getMD5(url));
        ShadowStatFs.registerStats(dest, 1000, 25, 25); // 100 KB left where the file goes
        final java.util.List<DownloadEntry> spaceErrors = new java.util.ArrayList<>();
        com.dalvino.downloader.callback.ListenerHolder.getInstance().setCallback(new com.dalvino.downloader.callback.DownloadCallback() {
            public void onConnected(int responseCode, String message) {
            }

            public void onSpaceError(DownloadEntry entry) {
                spaceErrors.add(entry);
            }

            public void onMd5Mismatch(String u, File file) {
            }

            public void onEvent(String taskId, DownloadEntry entry, String message, int responseCode, int status, String packName) {
            }
        });
        try {
            host.manager().add(new DownloadEntry("23", url, "Big", "", "big", "", 0, "", ""));
            host.deliver();
            host.await("23", DownloadStatus.paused);
        } finally {
            com.dalvino.downloader.callback.ListenerHolder.getInstance().setCallback(null);
        }

        assertEquals(1, spaceErrors.size());
        assertEquals(0, DownloadDatabase.getInstance(host.app).queryById("23").currentLength);
    }

    @Test
    public void operationsCloserThanTheCheckIntervalAreDropped() throws Exception {
        DownloadEntry entry = new DownloadEntry("21", "http://down.appstore.example/apk/b.apk", "B", "", "b", "", 0, "", "");
        host.manager().add(entry);
        host.manager().pause(entry);
        assertNotNull(shadowOf(host.app).getNextStartedService());
        assertNull(shadowOf(host.app).getNextStartedService());

        Thread.sleep(DownloadFileHelper.getInstance().getCheckInterval() + 50);
        host.manager().pause(entry);
        assertEquals(3, shadowOf(host.app).getNextStartedService().getIntExtra("key_download_action", 0));
    }

    @Test
    public void aSecondDownloadWaitsUntilTheFirstIsDone() throws Exception {
        FileServer.start().setBytesPerSecond(300000);
        host.manager().add(new DownloadEntry("24", "http://down.appstore.example/apk/d.apk?size=600000", "D", "", "d", "", 0, "", ""));
        host.deliver();
        host.manager().add(new DownloadEntry("25", "http://down.appstore.example/apk/e.apk?size=20000", "E", "", "e", "", 0, "", ""));
        host.deliver();

        host.await("25", DownloadStatus.waiting);
        host.await("25", DownloadStatus.completed);
        int firstDone = -1;
        int secondStarted = -1;
        for (int i = 0; i < host.seen.size(); i++) {
            DownloadEntry e = host.seen.get(i);
            if (firstDone < 0 && e.id.equals("24") && e.status == DownloadStatus.completed) {
                firstDone = i;
            }
            if (secondStarted < 0 && e.id.equals("25") && e.status != DownloadStatus.waiting) {
                secondStarted = i;
            }
        }
        assertTrue(firstDone >= 0 && secondStarted > firstDone);
    }

    @Test
    public void aDownloadRunningWhenTheProcessEndedComesBackPaused() throws Exception {
        DownloadEntry running = new DownloadEntry("26", "http://down.appstore.example/apk/f.apk", "F", "", "f", "", 9000, "", "");
        running.status = DownloadStatus.downloading;
        running.currentLength = 4000;
        DownloadDatabase.getInstance(host.app).save(running);

        host.manager().pause(running); // any intent starts the service of the new process
        host.deliver();

        DownloadEntry back = DownloadDatabase.getInstance(host.app).queryById("26");
        assertEquals(DownloadStatus.paused, back.status);
        assertEquals(4000, back.currentLength);
    }

    @Test
    public void savedProgressWhoseFileIsGoneStartsOverFromByteZero() throws Exception {
        String url = "http://down.appstore.example/apk/c.apk?size=50000";
        DownloadEntry saved = new DownloadEntry("22", url, "C", "", "c", "", 50000, "", "");
        saved.currentLength = 20000;
        saved.status = DownloadStatus.paused;
        saved.filePath = new File(host.app.getFilesDir(), "gone.apk").getPath();
        DownloadDatabase.getInstance(host.app).save(saved);

        host.manager().start(saved);
        host.deliver();
        DownloadEntry done = host.await("22", DownloadStatus.completed);

        assertNull(FileServer.start().lastRange());
        assertArrayEquals(FileServer.content("/apk/c.apk", 50000), Files.readAllBytes(new File(done.filePath).toPath()));
    }
}
