package com.tv.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.tv.filemanager.bean.Disk;
import com.tv.filemanager.tools.FileConfig;
import com.tv.filemanager.view.ManagerView;
import com.tv.filemanager.view.SecondView;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class FileManagerActivityTest {

    private ActivityController<FileManagerActivity> controller;
    private File disk;

    @Before
    public void setUp() throws Exception {
        FmTest.reset();
        disk = FmTest.disk();
        controller = FmTest.show(Robolectric.buildActivity(FileManagerActivity.class).setup());
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void browsesTheDiskItsKindsAndItsFolders() {
        Disk local = FileConfig.tank_list.get(0);
        assertEquals(disk.getAbsolutePath(), local.getPath());
        assertEquals("1000.0 KiB可用/共3.9 MiB", local.getInfo());

        GridView grid = FmTest.openAllFiles(controller);
        SecondView panel = ManagerView.getInstance().getSecondView();
        assertEquals("1个安装包", panel.getDi_apk().getInfo());
        assertEquals("1个视频", panel.getDi_video().getInfo());
        assertEquals("1首音乐", panel.getDi_music().getInfo());
        assertEquals(Arrays.asList("Movies", "app.apk", "photo.jpg", "song.mp3", "notes.txt"),
                FmTest.names(FileConfig.list).subList(0, 5));
        TextView first = FmTest.find(grid.getChildAt(0), TextView.class);
        assertEquals("Movies", first.getText().toString());

        FmTest.key(controller.get(), KeyEvent.KEYCODE_DPAD_CENTER);
        FmTest.waitFor(() -> FmTest.names(FileConfig.list).equals(Arrays.asList("clip.mp4")));
        FmTest.key(controller.get(), KeyEvent.KEYCODE_BACK);
        FmTest.waitFor(() -> FmTest.names(FileConfig.list).contains("Movies"));
        assertEquals(3, FileConfig.state);
    }

    @Test
    public void opensAFileWithTheAppForItsKind() {
        GridView grid = FmTest.openAllFiles(controller);
        int song = FmTest.names(FileConfig.list).indexOf("song.mp3");
        grid.performItemClick(grid.getChildAt(song), song, song);

        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("audio/*", intent.getType());
        assertEquals(Uri.fromFile(new File(disk, "song.mp3")), intent.getData());
    }
}
