package com.dalvino.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.downloader.storage.DownloadDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubs.download.FileServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {
    private FileServer server;
    private DownloadTestSupport host;

    @Before
    public void setUp() throws Exception {
        server = FileServer.start();
        server.setBytesPerSecond(0);
        DownloadTestSupport.newProcess();
        host = new DownloadTestSupport();
    }

    private static DownloadEntry entry(String id, String path, int size) {
        return new DownloadEntry(id, "http://down.appstore.example" + path + "?size=" + size, "App " + id, "",
                "com.example.app" + id, FileServer.md5(path, size), 0, "", "");
    }

    @Test
    public void downloadsAnApkWithProgress() throws Exception {
        server.setBytesPerSecond(400000);
        host.manager().add(entry("11", "/apk/player.apk", 300000));
        host.deliver();

        DownloadEntry done = host.await("11", DownloadStatus.completed);
        assertEquals(300000, done.totalLength);
        assertArrayEquals(FileServer.content("/apk/player.apk", 300000), Files.readAllBytes(new File(done.filePath).toPath()));
        assertTrue(host.seen.stream().anyMatch(e -> e.status == DownloadStatus.downloading && e.currentLength > 0));
        DownloadTestSupport.until(() -> DownloadDatabase.getInstance(host.app).getStatus("11") == DownloadStatus.completed);
    }

    @Test
    public void pausedDownloadSurvivesARestartAndResumesWhereItStopped() throws Exception {
        server.setBytesPerSecond(200000);
        DownloadEntry entry = entry("12", "/apk/game.apk", 600000);
        host.manager().add(entry);
        host.deliver();
        host.await("12", DownloadStatus.downloading);
        host.manager().pause(entry);
        host.deliver();
        host.await("12", DownloadStatus.paused);

        DownloadTestSupport.newProcess();
        DownloadEntry saved = DownloadDatabase.getInstance(host.app).queryById("12");
        assertEquals(DownloadStatus.paused, saved.status);
        assertTrue(saved.currentLength > 0 && saved.currentLength < 600000);

        server.setBytesPerSecond(0);
        host = new DownloadTestSupport();
        host.manager().start(saved);
        host.deliver();
        DownloadEntry done = host.await("12", DownloadStatus.completed);
        assertEquals("bytes=" + (saved.currentLength - 1) + "-", server.lastRange());
        assertEquals(600000, done.currentLength);
        assertArrayEquals(FileServer.content("/apk/game.apk", 600000), Files.readAllBytes(new File(done.filePath).toPath()));
    }

    @Test
    public void cancelRemovesTheEntryAndItsFile() throws Exception {
        server.setBytesPerSecond(100000);
        DownloadEntry entry = entry("13", "/apk/tool.apk", 500000);
        host.manager().add(entry);
        host.deliver();
        host.await("13", DownloadStatus.downloading);
        File file = host.manager().getDownloadFile(entry.url);
        host.manager().cancel(entry);
        host.deliver();
        host.await("13", DownloadStatus.cancelled);
        DownloadTestSupport.until(() -> DownloadDatabase.getInstance(host.app).queryById("13") == null && !file.exists());

        assertNull(DownloadDatabase.getInstance(host.app).queryById("13"));
        assertFalse(file.exists());
    }
}
