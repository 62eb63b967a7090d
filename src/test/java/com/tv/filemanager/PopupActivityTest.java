package com.tv.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.tv.filemanager.tools.FileConfig;
import com.tv.filemanager.view.ManagerView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The menu key on a file of the grid opens PopupActivity, whose buttons act on that file. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class PopupActivityTest {

    private static final int PASTE = 17, COPY = 18, CUT = 19, DELETE = 20, RENAME = 22;

    private ActivityController<FileManagerActivity> controller;
    private File disk;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        FmTest.reset();
        disk = FmTest.disk();
        controller = FmTest.show(Robolectric.buildActivity(FileManagerActivity.class).setup());
        grid = FmTest.openAllFiles(controller);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Selects the entry named so, presses menu and clicks the popup's button. */
    private void menuOn(String name, int button) {
        int i = FmTest.names(FileConfig.list).indexOf(name);
        grid.setSelection(i);
        FmTest.waitFor(() -> ManagerView.getInstance().getThirdView().getCurPos() == i);
        FmTest.key(controller.get(), KeyEvent.KEYCODE_MENU);
        Intent popup = shadowOf(controller.get()).getNextStartedActivity();
        ActivityController<PopupActivity> p = Robolectric.buildActivity(PopupActivity.class, popup).setup();
        Button b = p.get().findViewById(button);
        b.performClick();
        FmTest.waitFor(() -> true);
    }

    private void confirm(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) {
            FmTest.find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FmTest.waitFor(() -> true);
    }

    @Test
    public void copiesAFileIntoAnotherFolder() {
        menuOn("photo.jpg", COPY);
        grid.setSelection(0);
        FmTest.waitFor(() -> ManagerView.getInstance().getThirdView().getCurPos() == 0);
        FmTest.key(controller.get(), KeyEvent.KEYCODE_DPAD_CENTER);
        FmTest.waitFor(() -> FmTest.names(FileConfig.list).contains("clip.mp4"));

        menuOn("clip.mp4", PASTE);
        FmTest.waitFor(() -> FmTest.names(FileConfig.list).contains("photo.jpg"));
        assertTrue(new File(disk, "Movies/photo.jpg").isFile());
        assertTrue(new File(disk, "photo.jpg").isFile());
    }

    @Test
    public void aRenameKeepsTheCopiedFileForThePaste() {
        menuOn("photo.jpg", COPY);
        menuOn("notes.txt", RENAME);
        confirm("todo.txt");
        grid.setSelection(0);
        FmTest.waitFor(() -> ManagerView.getInstance().getThirdView().getCurPos() == 0);
        FmTest.key(controller.get(), KeyEvent.KEYCODE_DPAD_CENTER);
        FmTest.waitFor(() -> FmTest.names(FileConfig.list).contains("clip.mp4"));

        menuOn("clip.mp4", PASTE);
        FmTest.waitFor(() -> FmTest.names(FileConfig.list).contains("photo.jpg"));
        assertEquals("picture", FmTest.read(new File(disk, "Movies/photo.jpg")));
    }

    @Test
    public void aCutWhoseCopyFailsKeepsItsSource() {
        menuOn("photo.jpg", CUT);
        grid.setSelection(0);
        FmTest.waitFor(() -> ManagerView.getInstance().getThirdView().getCurPos() == 0);
        FmTest.key(controller.get(), KeyEvent.KEYCODE_DPAD_CENTER);
        FmTest.waitFor(() -> FmTest.names(FileConfig.list).contains("clip.mp4"));
        // the folder on screen goes away, as when its disk is pulled out
        new File(disk, "Movies/clip.mp4").delete();
        new File(disk, "Movies").delete();

        menuOn("clip.mp4", PASTE);
        FmTest.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("picture", FmTest.read(new File(disk, "photo.jpg")));
        assertFalse(FmTest.names(FileConfig.list).contains("photo.jpg"));
    }

    @Test
    public void aCutFolderWhoseCopyFailsKeepsIt() throws Exception {
        new File(disk, "Movies/Saved").mkdir();
        FmTest.write(new File(disk, "Movies/Other/list.txt"), "list");
        grid.setSelection(0);
        FmTest.waitFor(() -> ManagerView.getInstance().getThirdView().getCurPos() == 0);
        FmTest.key(controller.get(), KeyEvent.KEYCODE_DPAD_CENTER);
        FmTest.waitFor(() -> FmTest.names(FileConfig.list).contains("Saved"));

        menuOn("Saved", CUT);
        int other = FmTest.names(FileConfig.list).indexOf("Other");
        grid.setSelection(other);
        FmTest.waitFor(() -> ManagerView.getInstance().getThirdView().getCurPos() == other);
        FmTest.key(controller.get(), KeyEvent.KEYCODE_DPAD_CENTER);
        FmTest.waitFor(() -> FmTest.names(FileConfig.list).contains("list.txt"));
        // the folder on screen goes away, as when its disk is pulled out
        new File(disk, "Movies/Other/list.txt").delete();
        new File(disk, "Movies/Other").delete();

        menuOn("list.txt", PASTE);
        FmTest.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(new File(disk, "Movies/Saved").isDirectory());
        assertFalse(FmTest.names(FileConfig.list).contains("Saved"));
    }

    @Test
    public void deletesAFileOnceConfirmed() {
        menuOn("song.mp3", DELETE);
        confirm(null);
        assertFalse(new File(disk, "song.mp3").exists());
        assertFalse(FmTest.names(FileConfig.list).contains("song.mp3"));
    }

    @Test
    public void renamesAFile() {
        menuOn("notes.txt", RENAME);
        confirm("todo.txt");
        assertFalse(new File(disk, "notes.txt").exists());
        assertEquals("text", FmTest.read(new File(disk, "todo.txt")));
        assertTrue(FmTest.names(FileConfig.list).contains("todo.txt"));
    }
}
